/*
 * A single static flag shared by the whole process; it starts false and is not stored anywhere.
 */
package com.drasanex.yeelib.utils;

/** Whether a reply to the user's feedback has come that the user has not seen yet. */
public class FeedbackUtils {
    public static boolean hasNewFeedback;
}
