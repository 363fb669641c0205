/*
 * Walks every event of a World in district, neighbourhood and event order. The three indices and
 * the current District and Neighbourhood form cursor state, and nextEvent advances it after each
 * read. Once the last event of the last district has been returned, finished is set and later
 * calls return null.
 */
package com.solsatra.android.GAND.world;

import java.util.Iterator;

public class EventIterator implements Iterator {
	private World world;

	private int districtIndex;
	private int neighbourhoodIndex;
	private int eventIndex;

	private District district;
	private Neighbourhood neighbourhood;

	private boolean finished;

	public EventIterator(final World world) {
		this.world = world;
		districtIndex = 0;
		neighbourhoodIndex = 0;
		eventIndex = 0;

		// Districts are fetched through World.getDistrict, which matches by district id, so this
		// walk expects district ids starting at 0.
		district = world.getDistrict(districtIndex);
		neighbourhood = district.getNeighbourhood(neighbourhoodIndex);

		finished = false;
	}

	public Event nextEvent() {
		if(finished) {
			return null;
		}

		// eventIndex is passed to getEvent, which matches by event id and not by position, so
		// events are expected to carry ids 0 to getEventCount()-1.
		final Event result = neighbourhood.getEvent(eventIndex);
		
		eventIndex++;
		
		// move on to the next neighbourhood, then to the next district, when the current one is exhausted
		if(eventIndex >= neighbourhood.getEventCount()) {
			eventIndex = 0;
			neighbourhoodIndex++;
			
			
			if(neighbourhoodIndex >= district.getNeighbourhoodCount()) {
				neighbourhoodIndex = 0;
				districtIndex++;
				
				if(districtIndex >= world.getDistrictCount()) {
					finished = true;
					// Returns before any further lookup, so no district past the last one is
					// fetched.
					return result;
				}

				district = world.getDistrict(districtIndex);
			}

			neighbourhood = district.getNeighbourhood(neighbourhoodIndex);
		}

		return result;
	}

	public boolean hasNext() {
		return !finished &&
			districtIndex < world.getDistrictCount() &&
			neighbourhoodIndex < district.getNeighbourhoodCount() &&
			eventIndex < neighbourhood.getEventCount();
	}

	public Object next() {
		return nextEvent();
	}

	public void remove() {
	}
}
