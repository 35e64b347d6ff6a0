/*
 * Stopwatch that accumulates elapsed wall-clock time into hour, minute, second and tenth-of-second
 * fields. Each elapseTime() call measures the milliseconds since the previous call, or since
 * resume(), and carries them up through millSecond, decSecond, second, minute and hour. pause()
 * marks the clock stopped so the next elapseTime() adds nothing, lapTime() returns the time since
 * the previous lap, and reset() clears every counter.
 */
package com.brarivio.client.Util;

public class timer {
    private int hour;
    private int minute;
    private int second;
    private int decSecond;
    /**
     * -1 means paused or not started, which makes the next measured interval zero.
     */
    private long curTimeInMills;
    private long lastTimeInMills;
    private int millSecond;
    /**
     * Total milliseconds at the previous lap; 0 until the first lapTime call.
     */
    private long lastLapend;

    private final long SecondInMills = 1000;

    public timer(int Hour, int Minute, int Second) {
        curTimeInMills = -1;
        lastTimeInMills = -1;
        setHour(Hour);
        setMinute(Minute);
        setSecond(Second);
        setDecSecond(0);
        lastLapend = 0;

    }

    /**
     * Returns {hour, minute, second, decSecond} after adding the time since the last call, so it
     * must be called repeatedly while running.
     */
    public int[] elapseTime() {

        setTimeInMills();
        elaspeTime();
        int[] times = { hour, minute, second, decSecond };


        return times;
    }

    //calculate lap time. 2 lap call will get duration
    public long[] lapTime() {
        // For example 0:01:05 with 3 tenths and 40 leftover ms gives 65000 + 300 + 40 = 65340 ms.
        long curTime = hour*3600*SecondInMills+minute*60*SecondInMills+second*SecondInMills+decSecond*100+millSecond;

        long ret = curTime - lastLapend;
        lastLapend = curTime;
        long[] lap = new long[4];
        // With ret = 65340 this yields tenths 3, hours 0, minutes 1, seconds 5; milliseconds below
        // a tenth are dropped.
        lap[3] = (ret % 1000)/100;
        lap[0] = (ret / SecondInMills) / 3600;
        lap[1] = ((ret / SecondInMills) % 3600) / 60;
        lap[2] = (ret / SecondInMills) % 60;

        return lap;
    }

    /* pause the view. you can resume calling resume() */
    public void pause() {
        curTimeInMills = -1;
    }

    /* resume the view */
    public void resume() {
        curTimeInMills = System.currentTimeMillis();
    }

    /* reset the view */
    public void reset() {
        pause();
        // init leaves millSecond and lastLapend alone, so reset clears them itself.
        init(0, 0, 0,0);
        millSecond = 0;
        lastLapend = 0;
    }

    @Override
    public String toString() {

        // For example 1 h, 5 min, 3 s and 7 tenths prints "01:05:03.7".
        return String.format("%02d:%02d:%02d.%d", hour, minute, second,decSecond);
    }

    public void init(int hour, int minute, int second,int decSecond) {


        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setDecSecond(decSecond);
    }

    public int getHour() {

        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {

        return minute;
    }

    public void setMinute(int minute) {

        this.minute = minute;
    }

    public int getSecond() {

        return second;
    }

    public void setSecond(int second) {

        this.second = second;
    }

    public int getDecSecond(){

        return decSecond;
    }

    public void setDecSecond(int decSecond){

        this.decSecond = decSecond;
    }
    private void setTimeInMills() {

        // After pause() there is no start point, so both ends become now and this interval counts
        // as zero.
        if (curTimeInMills == -1) {
            curTimeInMills = System.currentTimeMillis();
        }
        lastTimeInMills = curTimeInMills;
        curTimeInMills = System.currentTimeMillis();
    }

    private void elaspeTime() {

        // For example millSecond 80 plus a tick of 1250 gives 1330: decSecond rises by 13 and
        // millSecond keeps 30; from decSecond 0 that is 13, so second rises by 1 and decSecond
        // keeps 3.
        long tick = curTimeInMills - lastTimeInMills;

        millSecond += tick;
        // Each higher unit is normalised only when the one below overflowed; hour has no upper
        // bound.
        if(millSecond >= 100) {
            decSecond += millSecond / 100;
            millSecond	%= 100;
            if(decSecond >= 10){
                second += decSecond /10;
                decSecond %= 10;
                if(second >= 60) {
                    minute += second/60;
                    second %= 60;
                    if (minute >= 60) {
                        hour += minute / 60;
                        minute %= 60;
                    }
                }
            }
        }
    }
}
