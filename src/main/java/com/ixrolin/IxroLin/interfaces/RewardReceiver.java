/*
 * Callback reporting, through a single boolean, whether a reward completed.
 */
package com.ixrolin.IxroLin.interfaces;

public interface RewardReceiver {
    void onRewardReceiving(boolean isCompleted);
}
