/*
 * Rolls random cloudiness, wind speed, rain and a snow choice into fields that the getters return;
 * they read 0 or false until GenerateRandomWeatherConditions runs.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public class KMAE_Weather
{

    private int mCloudiness;
    private int mWindSpeed;
    private int mRain;
    private boolean mPrefShowSnow;

    public void GenerateRandomWeatherConditions ()
    {
	int rand_snow;

	// Rounding a float in [0, 10) gives 0 to 10, with both end values half as likely as the
	// others. Wind spans 0 to 14 the same way, and rain (0 to 3) is rolled only when cloudiness
	// exceeds 3.
	mCloudiness = Math.round ((float) Math.random () * 10L);
	mWindSpeed = Math.round ((float) Math.random () * 14L);
	mRain = 0;

	if (mCloudiness > 3)
	{
	    mRain = Math.round ((float) Math.random () * 3L);
	}

	rand_snow = Math.round ((float) Math.random () * 10L);
	// Odd rolls show snow and even rolls 0-8 hide it; a roll of 10 matches no case and keeps the
	// previous choice.
	switch (rand_snow)
	{
	    case 0:
		mPrefShowSnow = false;
		break;
	    case 1:
		mPrefShowSnow = true;
		break;
	    case 2:
		mPrefShowSnow = false;
		break;
	    case 3:
		mPrefShowSnow = true;
		break;
	    case 4:
		mPrefShowSnow = false;
		break;
	    case 5:
		mPrefShowSnow = true;
		break;
	    case 6:
		mPrefShowSnow = false;
		break;
	    case 7:
		mPrefShowSnow = true;
		break;
	    case 8:
		mPrefShowSnow = false;
		break;
	    case 9:
		mPrefShowSnow = true;
		break;
	}
    }

    public int getCloudiness ()
    {
	return mCloudiness;
    }


    public int getWindSpeed ()
    {
	return mWindSpeed;
    }

    public int getRain ()
    {
	return mRain;
    }

    public boolean getSnowPref ()
    {
	return mPrefShowSnow;
    }
}
