/*
 * Builds a static lookup table that turns the ordinal MessageCodes.ordinal returns for a data item
 * into the small case number that MainDataAdapter switches on. The table is filled once, in the
 * static initializer, before any reader can index it. Entries that are never assigned stay 0, and
 * because no switch in the adapter has a case 0, those items go to each switch's default branch.
 * Each store is wrapped on its own, so a NoSuchFieldError skips only that entry.
 */
package app.editmain;

import app.common.MessageCodes;
import app.text.DataSetItemMapper;

/**
 * 데이터 항목 번호를 MainDataAdapter의 케이스 번호로 바꾸는 표
 */
public final class DataSetSwitchMap {
    /**
     * Sized by the count of ids DataSetItemMapper.allIds() returns, so every ordinal stored below
     * must be smaller than that count or the store throws, which the NoSuchFieldError catches do
     * not handle.
     */
    public static final int[] cases = new int[DataSetItemMapper.allIds().length];

    static {
        try {
            // Arguments 2 through 20 map in step to cases 1 through 19, so argument 2 gives case 1
            // and argument 20 gives case 19.
            cases[MessageCodes.ordinal(2)] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(3)] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(4)] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(5)] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(6)] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(7)] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(8)] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(9)] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(10)] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(11)] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(12)] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(13)] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(14)] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(15)] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(16)] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(17)] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(18)] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(19)] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            cases[MessageCodes.ordinal(20)] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            // Argument 1 is mapped last, to case 20, which the adapter shows as a converted
            // distance.
            cases[MessageCodes.ordinal(1)] = 20;
        } catch (NoSuchFieldError e) {}
    }
}
