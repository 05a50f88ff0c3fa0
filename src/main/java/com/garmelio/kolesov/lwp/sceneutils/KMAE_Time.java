/*
 * Reads wall-clock fields and elapsed time, and turns hours, minutes and seconds into clock-face
 * angles in degrees. Instance methods read a Calendar snapshot that stays fixed until Update
 * replaces it, so values read between two Update calls agree with each other. The static variants
 * read a fresh Calendar on each call or convert values passed in. A second piece of instance
 * state, the mark set by setLastTime, lets getTimeFromLastSetTime measure milliseconds on the
 * since-boot clock.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.SystemClock;

import java.util.Calendar;

public class KMAE_Time
{

  private Calendar mCurrentCalendar = Calendar.getInstance ();
  private double mLastTimeGetTime;

  KMAE_Time ()
  {
  }

  public void Update ()
  {

    mCurrentCalendar = Calendar.getInstance ();
  }

  public static double GetCurrentHour ()
  {
    double hoursd;
    Calendar calendar = Calendar.getInstance ();

    hoursd = calendar.get (Calendar.HOUR_OF_DAY);
    return hoursd;
  }

  public float GetCurrentHoursInDegrees ()
  {
    double hoursd;

    hoursd = mCurrentCalendar.get (Calendar.HOUR_OF_DAY);
    // HOUR_OF_DAY (0 to 23) folds onto a 12-hour face at 30 degrees per hour, plus half a degree
    // per minute. For 14:30, 14 becomes 2, 2 × 30 = 60, and 30/60 × 30 = 15, giving 75. Hour 12
    // stays 12 and maps to 360, while hour 0 maps to 0.
    if (hoursd > 12)
    {
      hoursd = hoursd - 12;
    }
    hoursd = ((360.f / 12.f) * hoursd);
    hoursd += (mCurrentCalendar.get (Calendar.MINUTE) / 60.f) * 30.f;

    return (float) hoursd;
  }

  /**
   * @param hours
   * @param min
   * @return
   */
  public static float getCurrentHoursInDegrees (double hours, float min)
  {
    double hoursd;

    hoursd = hours;
    if (hoursd > 12)
    {
      hoursd = hoursd - 12;
    }
    hoursd = ((360.f / 12.f) * hoursd);
    hoursd += (min / 60.f) * 30.f;

    return (float) hoursd;
  }

  public float GetCurrentMinsInDegrees ()
  {
    double minsd;

    minsd = mCurrentCalendar.get (Calendar.MINUTE);

    // 360 / 60 is integer division, giving 6 degrees per minute, so 45 minutes maps to 270.
    minsd = (360 / 60) * minsd;

    return (float) minsd;
  }

  /**
   * @param mins
   * @return
   */
  public static float getCurrentMinsInDegrees (double mins)
  {
    double minsd;

    minsd = mins;

    minsd = (360 / 60) * minsd;

    return (float) minsd;
  }

  public static float getCurrentMins ()
  {
    double mins;
    Calendar calendar = Calendar.getInstance ();

    mins = calendar.get (Calendar.MINUTE);
    return (float) mins;
  }

  public static float getCurrentSeconds ()
  {
    double secs;
    Calendar calendar = Calendar.getInstance ();

    secs = calendar.get (Calendar.SECOND);
    return (float) secs;
  }

  public static float getCurrentSecondsInDegrees ()
  {
    Calendar calendar = Calendar.getInstance ();
    double secsd = calendar.get (Calendar.SECOND);

    secsd = (360 / 60) * secsd;

    return (float) secsd;
  }

  public float GetCurrentSecondsInDegrees ()
  {
    double secsd;

    secsd = mCurrentCalendar.get (Calendar.SECOND);

    secsd = (360 / 60) * secsd;

    return (float) secsd;
  }

  /**
   * @param secs
   * @return
   */
  public static float getCurrentSecondsInDegrees (double secs)
  {
    secs = (360 / 60) * secs;

    return (float) secs;
  }

  public static long GetCurrentTime ()
  {
    return SystemClock.elapsedRealtime ();
  }


  public static long GetSystemCurrentTime ()
  {
    return System.currentTimeMillis ();
  }

  public double getTimeFromLastSetTime ()
  {
    // The field is 0 until setLastTime runs, so before any mark this returns the whole time since
    // boot.
    return (GetCurrentTime () - mLastTimeGetTime);
  }

  public static float randomSign ()
  {
    float temp;

    // temp lies in (-0.5, 0.5]; dividing it by its magnitude gives 1 when the draw is below 0.5
    // and -1 when it is above.
    temp = 0.5f - (float) Math.random ();
    return (temp / Math.abs (temp));
  }

  public void setLastTime ()
  {
    mLastTimeGetTime = GetCurrentTime ();
  }

}
