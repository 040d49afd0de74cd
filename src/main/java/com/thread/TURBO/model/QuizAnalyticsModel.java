/*
 * Serializable holder for one public list of OnBoardingData entries.
 */
package com.thread.TURBO.model;

import java.io.Serializable;
import java.util.List;

public class QuizAnalyticsModel implements Serializable {

    public List<OnBoardingData> onBoardingData;

}
