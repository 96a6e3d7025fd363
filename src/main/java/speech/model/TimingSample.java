/*
 * Records a time span with a start and end, a count and a float ratio, and compares two samples
 * field by field.
 */
package speech.model;

public class TimingSample {

    public long startTime;
    public long endTime;
    public int count;
    public float ratio;

    public TimingSample(long startTime, long endTime, int count, float ratio) {

        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.ratio = ratio;
    }

    /**
     * Returns true only when all four fields match, and false for null. The ratio is compared with
     * float ==, so a NaN ratio never matches, even itself, while 0.0f and -0.0f do match. For
     * example, (100, 200, 3, 0.5f) against (100, 200, 3, 0.5f) gives true, and changing the count
     * to 4 gives false.
     */
    public boolean isSameAs(TimingSample newTiming) {
        if (newTiming == null)
            return false;
        if (startTime == newTiming.startTime &&
                endTime == newTiming.endTime &&
                count == newTiming.count &&
                ratio == newTiming.ratio)
            return true;
        return false;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public float getRatio() {
        return ratio;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
