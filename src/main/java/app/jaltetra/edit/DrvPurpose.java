/*
 * Constants are stored by ordinal, so inserting or reordering them changes how saved records read
 * back.
 */
package app.jaltetra.edit;

/**
 * Purpose of a drive. Stored as the ordinal (DriveRecord.drvPurpose); NONE is the default, and the
 * others follow the order of the purpose chips (custom record form, log export filter).
 */
public enum DrvPurpose {
    NONE,       // 선택 안 함
    WORK,       // 업무
    COMMUTE,    // 출퇴근
    NON_WORK    // 비업무
}
