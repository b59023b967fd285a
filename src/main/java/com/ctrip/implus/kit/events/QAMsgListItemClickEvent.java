package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.QuestionItemModel;

/**
 * Posted when a question of a robot answer's list is tapped.
 */
public class QAMsgListItemClickEvent {
    public QuestionItemModel model;
}
