/*
 * Callbacks for name/id choice dialogs; NameIdChoiceUtil calls confirmClicked once a selection is
 * confirmed.
 */
package com.zenmenia.common;

public interface NameIdChoiceInterface {
    public void confirmClicked();

    public void cancelClicked();
}
