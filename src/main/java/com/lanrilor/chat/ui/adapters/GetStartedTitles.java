/*
 * Names the three get-started pages and maps each to its zero-based page number in both
 * directions.
 */
package com.lanrilor.chat.ui.adapters;

public enum GetStartedTitles {
    NEWCONVERSATION(0),
    SENDMESSAGES(1),
    PROFILEIMAGE(2);

    private int mTilesNumber;

    private GetStartedTitles(int f) {
        mTilesNumber = f;
    }

    /**
     * Unknown values fall back to NEWCONVERSATION; for example, 5 and -1 both return
     * NEWCONVERSATION.
     */
    public static GetStartedTitles getEnumFromValue(int f) {
        GetStartedTitles returnType = NEWCONVERSATION;
        switch (f) {
            case 0:
                returnType = NEWCONVERSATION;
                break;
            case 1:
                returnType = SENDMESSAGES;
                break;
            case 2:
                returnType = PROFILEIMAGE;
                break;
            default:
                returnType = NEWCONVERSATION;
                break;
        }
        return returnType;
    }

    public final int getPageNumber() {
        return mTilesNumber;
    }
}
