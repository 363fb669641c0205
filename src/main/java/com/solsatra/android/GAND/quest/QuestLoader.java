/*
 * Builds the quest list from resource 0 of pack path /25. It makes three passes over one byte
 * stream of records, each a template short, an eight-byte header and a data block whose size
 * QuestTemplate gives. The first pass sizes the quest array and the widest sub-quest table. The
 * second counts each quest's triggers, rewards, requirements and each sub-quest's steps. The third
 * allocates arrays of exactly those sizes and lets Step.loadStep fill each element. Records attach
 * to the most recent quest and sub-quest, so the stream must open with a quest record, and steps
 * must follow a sub-quest.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.PackReader;

import java.lang.reflect.Array;

import template.QuestTemplate;

public class QuestLoader {
	public static final void log(String string) {
		MiscUtils.logMessage(string);
	}

	public static final Quest[] loadQuests() {
		PackReader.setBasePath("/25");
		// The whole resource is read into memory first, so all three passes work only on this byte
		// array.
		byte[] resourceBytes = PackReader.readResourceBytes(0);
		PackReader.resetPack();
		ByteReader byteReader = new ByteReader(resourceBytes);
		// First pass: count the quests and the largest number of sub-quests in one quest.
		int questCount = 0;
		int maxSubQuests = 0;
		int subQuestCount = 0;
		// Each record is skipped as two bytes of template, eight of header and getDataSize bytes
		// of data; a template with data size 6 moves the cursor by 16.
		while (byteReader.getPosition() < byteReader.getLength()) {
			short readShort = byteReader.readShort();
			byteReader.setPosition(byteReader.getPosition() + 8
					+ QuestTemplate.getDataSize(readShort));
			if (readShort == QuestTemplate.QUEST) {
				questCount++;
				// On each quest record, the previous quest's tally is folded into the maximum and
				// a new tally starts. For quest A with 3 sub-quests then B with 5, the maximum is
				// 3 at B's record, and B's 5 is still only in the tally.
				if (subQuestCount <= maxSubQuests) {
					subQuestCount = maxSubQuests;
				}
				log("+1Quest");
				maxSubQuests = subQuestCount;
				subQuestCount = 0;
			} else if (readShort == QuestTemplate.SUB_QUEST) {
				subQuestCount++;
				log("+1SubQuest");
			}
		}
		int subQuestCapacity;
		// The last quest has no quest record after it, so its tally is folded in here; in that
		// example the capacity becomes 5.
		if (subQuestCount <= maxSubQuests) {
			subQuestCapacity = maxSubQuests;
		} else {
			subQuestCapacity = subQuestCount;
		}
		int[] subQuestCounts = new int[questCount];
		int[] triggerCounts = new int[questCount];
		int[] rewardCounts = new int[questCount];
		int[] requirementCounts = new int[questCount];
		// A questCount by subQuestCapacity table of per-sub-quest step counts, filled with zeros
		// by Java.
		int[][] stepCounts = (int[][]) Array.newInstance(Integer.TYPE, new int[] {
				questCount, subQuestCapacity });
		byteReader.setPosition(0);
		// Second pass: count the elements of each quest and the steps of each sub-quest.
		int subQuestIndex = -1;
		int questIndex = -1;
		while (byteReader.getPosition() < byteReader.getLength()) {
			if (questIndex >= 0) {
				log("Quest ID: " + questIndex + " SubQuests: " + subQuestCounts[questIndex]
						+ " Triggers: " + triggerCounts[questIndex] + " Rewards: " + rewardCounts[questIndex]
						+ " Requirements: " + requirementCounts[questIndex]);
			}
			short readShort = byteReader.readShort();
			byteReader.setPosition(byteReader.getPosition() + 8
					+ QuestTemplate.getDataSize(readShort));
			if (readShort == QuestTemplate.QUEST) {
				questIndex++;
				subQuestIndex = -1;
				subQuestCounts[questIndex] = 0;
				triggerCounts[questIndex] = 0;
				rewardCounts[questIndex] = 0;
				requirementCounts[questIndex] = 0;
				log("QUEST LOAD- Quest " + questIndex);
			} else if (readShort == QuestTemplate.SUB_QUEST) {
				subQuestIndex++;
				// A sub-quest or element record before any quest record would index -1 and throw
				// ArrayIndexOutOfBoundsException.
				subQuestCounts[questIndex]++;
				stepCounts[questIndex][subQuestIndex] = 0;
				log("QUEST LOAD- Subquest " + subQuestIndex);
			} else if (QuestTemplate.isReward(readShort)) {
				log("QUEST LOAD- Reward " + rewardCounts[questIndex]);
				rewardCounts[questIndex]++;
			} else if (QuestTemplate.isTrigger(readShort)) {
				log("QUEST LOAD- Trigger " + triggerCounts[questIndex]);
				triggerCounts[questIndex]++;
			} else if (QuestTemplate.isRequirement(readShort)) {
				log("QUEST LOAD- Requirement " + requirementCounts[questIndex]);
				requirementCounts[questIndex]++;
			} else {
				log("Add an element " + questIndex + "," + subQuestIndex);
				// Any record that is not a quest, sub-quest, reward, trigger or requirement is
				// counted as a step of the current sub-quest. If the third pass then finds it is
				// not an objective, operation or control, its slot in actions stays null.
				stepCounts[questIndex][subQuestIndex]++;
			}
		}
		Quest[] quests = new Quest[questCount];
		log("Total quests: " + quests.length);
		// Third pass: build the quests.
		questIndex = -1;
		subQuestIndex = -1;
		int stepIndex = -1;
		int triggerIndex = -1;
		int rewardIndex = -1;
		int requirementIndex = -1;
		byteReader.setPosition(0);
		while (byteReader.getPosition() < byteReader.getLength()) {
			// This pass does not skip the record body itself; Step.loadStep reads the header and
			// data, leaving the cursor on the next template short.
			short readShort = byteReader.readShort();
			if (readShort == QuestTemplate.QUEST) {
				questIndex++;
				subQuestIndex = -1;
				stepIndex = -1;
				triggerIndex = -1;
				rewardIndex = -1;
				requirementIndex = -1;
				Quest quest = new Quest();
				quest.subQuests = new QuestSequence[subQuestCounts[questIndex]];
				quest.rewards = new WaitQuestAction[rewardCounts[questIndex]];
				quest.triggers = new EventWatchAction[triggerCounts[questIndex]];
				quest.requirements = new IdleQuestAction[requirementCounts[questIndex]];
				// The quest record is loaded with no parent quest or sequence. Rewards, triggers
				// and requirements get only their quest, and only objective, operation and control
				// steps also get the sub-quest that ControlStep and ObjectiveStep act on.
				Step.loadStep(byteReader, quest, readShort, (Quest) null,
						(QuestSequence) null);
				quests[questIndex] = quest;
				log("QUEST LOAD- Quest " + questIndex + " Id " + quest.getId());
			} else if (readShort == QuestTemplate.SUB_QUEST) {
				subQuestIndex++;
				QuestSequence questSequence = new QuestSequence();
				Step.loadStep(byteReader, questSequence, readShort, quests[questIndex],
						(QuestSequence) null);
				// stepIndex restarts for each sub-quest so its steps fill actions from slot 0, and
				// actions is sized from the second pass's count.
				stepIndex = -1;
				quests[questIndex].subQuests[subQuestIndex] = questSequence;
				questSequence.actions = new Step[stepCounts[questIndex][subQuestIndex]];
				log("QUEST LOAD- SubQuest " + subQuestIndex);
			} else if (QuestTemplate.isReward(readShort)) {
				rewardIndex++;
				WaitQuestAction reward = new WaitQuestAction();
				Step.loadStep(byteReader, reward, readShort, quests[questIndex],
						(QuestSequence) null);
				quests[questIndex].rewards[rewardIndex] = reward;
				log("QUEST LOAD- Reward \t" + rewardIndex + "\ttemplate: " + readShort);
			} else if (QuestTemplate.isObjective(readShort)) {
				stepIndex++;
				log("QUEST LOAD- Objetive \t(Step)" + stepIndex + "\ttemplate: "
						+ readShort);
				ObjectiveStep objectiveStep = new ObjectiveStep();
				Step.loadStep(byteReader, objectiveStep, readShort, quests[questIndex],
						quests[questIndex].subQuests[subQuestIndex]);
				quests[questIndex].subQuests[subQuestIndex].actions[stepIndex] = objectiveStep;
			} else if (QuestTemplate.isOperation(readShort)) {
				stepIndex++;
				log("QUEST LOAD- Operation \t(Step)" + stepIndex + "\ttemplate: "
						+ readShort);
				QuestActionHandler questActionHandler = new QuestActionHandler();
				Step.loadStep(byteReader, questActionHandler, readShort, quests[questIndex],
						quests[questIndex].subQuests[subQuestIndex]);
				quests[questIndex].subQuests[subQuestIndex].actions[stepIndex] = questActionHandler;
			} else if (QuestTemplate.isControl(readShort)) {
				stepIndex++;
				log("QUEST LOAD- Cotnrol \t(Step)" + stepIndex + "\ttemplate: "
						+ readShort);
				ControlStep controlStep = new ControlStep();
				Step.loadStep(byteReader, controlStep, readShort, quests[questIndex],
						quests[questIndex].subQuests[subQuestIndex]);
				quests[questIndex].subQuests[subQuestIndex].actions[stepIndex] = controlStep;
			} else if (QuestTemplate.isTrigger(readShort)) {
				triggerIndex++;
				log("QUEST LOAD- Trigger\t" + triggerIndex + "\ttemplate: " + readShort);
				EventWatchAction trigger = new EventWatchAction();
				Step.loadStep(byteReader, trigger, readShort, quests[questIndex],
						(QuestSequence) null);
				quests[questIndex].triggers[triggerIndex] = trigger;
			} else if (QuestTemplate.isRequirement(readShort)) {
				requirementIndex++;
				log("QUEST LOAD- Requirement\t" + requirementIndex + "\ttemplate: "
						+ readShort);
				IdleQuestAction requirement = new IdleQuestAction();
				Step.loadStep(byteReader, requirement, readShort, quests[questIndex],
						(QuestSequence) null);
				quests[questIndex].requirements[requirementIndex] = requirement;
			} else {
				log("QUEST LOAD - Anything else (PROBABLY YOU FORGET SOMETHING!)");
				// Unknown records are skipped with the same arithmetic as the counting passes,
				// which keeps the cursor on record boundaries.
				byteReader.setPosition(byteReader.getPosition() + 8
						+ QuestTemplate.getDataSize(readShort));
			}
		}
		log("Offset" + byteReader.getPosition());
		log("Size" + byteReader.getLength());
		// Quests come back in the order their records appear.
		return quests;
	}
}
