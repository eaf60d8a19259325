package app.drive;

import app.core2.DateUtil;
import app.storage.DriveRecord;
import ge.BradeLor;

/**
 * Holds either a BradeLor or a DriveRecord so that both can be sorted together by finish
 * time.
 */
public final class MergedJaltetra implements Comparable<MergedJaltetra> {

    public String drvIdx;

    public BradeLor jaltetra;
    public DriveRecord custom_jaltetra;

    public MergedJaltetra(BradeLor jaltetra, DriveRecord custom_jaltetra) {
        this.jaltetra = jaltetra;
        this.custom_jaltetra = custom_jaltetra;
    }

    @Override
    public String toString() {
        return "MERGED_JALTETRA{" +
                "drvIdx='" + drvIdx + '\'' +
                ", jaltetra=" + jaltetra +
                ", custom_jaltetra=" + custom_jaltetra +
                '}';
    }


    /**
     * Orders by drvFinishTime, using jaltetra when it is set and custom_jaltetra otherwise. Equal
     * times return 0. Items holding neither record sort after all others and equal to each other.
     */
    @Override
    public int compareTo(MergedJaltetra compareData) {
        int NULL = 0;
        int AFTER = 1;
        int BEFORE = -1;

        boolean thisEmpty = this.jaltetra == null && this.custom_jaltetra == null;
        boolean otherEmpty = compareData.jaltetra == null && compareData.custom_jaltetra == null;
        if (thisEmpty || otherEmpty) {
            return thisEmpty == otherEmpty ? NULL : (thisEmpty ? AFTER : BEFORE);
        }

        // Each comparison parses both date strings with new DateUtil instances, so sorting n
        // items parses about 2·n·log n strings.
        if (this.jaltetra != null && compareData.jaltetra != null) {
            // 현재 - drive, compare - drive
            return new DateUtil().convertDateStringToCalendar(this.jaltetra.drvFinishTime).compareTo(new DateUtil().convertDateStringToCalendar(compareData.jaltetra.drvFinishTime));

        } else if (this.jaltetra != null && compareData.custom_jaltetra != null) {
            // 현재 - drive, compare - custom
            return new DateUtil().convertDateStringToCalendar(this.jaltetra.drvFinishTime).compareTo(new DateUtil().convertDateStringToCalendar(compareData.custom_jaltetra.drvFinishTime));

        } else if (this.custom_jaltetra != null && compareData.jaltetra != null) {
            // 현재 - custom, compare - drive
            return new DateUtil().convertDateStringToCalendar(this.custom_jaltetra.drvFinishTime).compareTo(new DateUtil().convertDateStringToCalendar(compareData.jaltetra.drvFinishTime));

        } else if (this.custom_jaltetra != null && compareData.custom_jaltetra != null) {
            // 현재 - custom, compare - custom
            return new DateUtil().convertDateStringToCalendar(this.custom_jaltetra.drvFinishTime).compareTo(new DateUtil().convertDateStringToCalendar(compareData.custom_jaltetra.drvFinishTime));
        }
        return NULL;
    }
}
