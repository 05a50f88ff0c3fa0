/*
 * Maps the current hour to a time-of-day code from 0 to 5 and raises a flag whenever the code
 * changes; the flag stays set until a caller clears it with resetChangeToDfalg.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public class KMAE_TimeOfDay{

    private boolean mChangeToDflag = false;

    private int mCurrentTimeOfDay;

    public KMAE_TimeOfDay ()
    {
	mCurrentTimeOfDay = 3; // Set default toD;
    }

    public void UpdateTimeOfDay ()
    {
	double hours;

	hours = KMAE_Time.GetCurrentHour ();

	// Each hour from 0 to 23 lands in exactly one band: 0-6 and 21-23 give 0, 7-9 give 1, 10-11
	// give 2, 12-17 give 3, 18 gives 4, and 19-20 give 5.
	if ((hours >= 0) && (hours < 7))
	{
	    SetTimeOfDay (0); // Night;
	}
	else if ((hours >= 21))
	{
	    SetTimeOfDay (0); // Night;
	}

	if ((hours >= 7) && (hours < 10))
	{
	    SetTimeOfDay (1); // Morning;
	}

	if ((hours >= 10) && (hours < 12))
	{
	    SetTimeOfDay (2); // Morning;
	}

	if ((hours >= 12) && (hours < 18))
	{
	    SetTimeOfDay (3); // Day;
	}

	if ((hours >= 18) && (hours < 19))
	{
	    SetTimeOfDay (4); // Preevening
	}

	if ((hours >= 19) && (hours < 21))
	{
	    SetTimeOfDay (5);// evening
	}
    }

    public void SetTimeOfDay (int tod)
    {
	if (mCurrentTimeOfDay != tod)
	{
	    mCurrentTimeOfDay = tod;
	    mChangeToDflag = true;
	}
    }

    public boolean getChangeToDflag ()
    {
	return mChangeToDflag;
    }

    public void resetChangeToDfalg ()
    {
	mChangeToDflag = false;
    }

    public void setChangeToDfalg ()
    {
	mChangeToDflag = true;
    }

    public int getCurrentToD ()
    {
	return mCurrentTimeOfDay;
    }
}
