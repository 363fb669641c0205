/*
 * Orders friends by level, highest first, with FriendEntry instances ahead of other Friend types;
 * two non-entries compare as equal.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.friends.invite.FriendEntry;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.federation.friends.Friend;

import java.util.Comparator;

class ProfileLevelComparator implements Comparator
{

    public int compareProfiles(Friend a, Friend b) {
    	int result = 0;
    	
        if ( !(a instanceof FriendEntry) )
        {
            result =  b instanceof FriendEntry ? 1 : 0;
        }
        else if ( !(b instanceof FriendEntry) )
        {
            result =  -1;
        }
        else
        {
            FriendEntry entryA = (FriendEntry)a;
            FriendEntry entryB = (FriendEntry)b;
            
            MiscUtils.logTagged("Facebook", "Comparing: " + entryA.getName() + "-" + entryA.getLevel() + " vs " + entryB.getName() + "-" + entryB.getLevel());
            
            // Subtracting in this order sorts descending: with levels a=3 and b=7 the result is 7
            // - 3 = 4, so the level-7 friend comes first.
            result = entryB.getLevel() - entryA.getLevel();
        }
        
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to Friend, so sorting a list that holds anything else throws
        // ClassCastException.
        return compareProfiles((Friend)o1, (Friend)o2);
    }
	
	
	ProfileLevelComparator(StandardProfilesCallback profilesCallback) {
		this.owner = profilesCallback;
	}
	
	
	final StandardProfilesCallback owner;
}
