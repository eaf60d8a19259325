/*
 * Builds lists of DataFrame records from vehicle diagnostic replies, one list per request code.
 * One static overload wraps an adapter voltage command ("ATRV") whose value is already numeric.
 * The other takes a mode-01 request code and the reply's data entries, converts each value with a
 * fresh DataConverter using the formula text stored in the frame, and records a validity flag. The
 * flag comes either from a byte-count check or, for temperatures, from
 * DataSetItemMapper.isTempDataValid. The MAF case also reads the engine-speed value held by
 * SensorDataReader, and the time cases take their unit text from Android string resources through
 * AppContextHolder.
 */
package app.monitor;

import app.text.DataSetItemMapper;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.core2.AppContextHolder;

/**
 * Holds only static methods and no fields, so calls share no state here; any shared state sits in
 * SensorDataReader, DataSetItemMapper and AppContextHolder.
 */
public final class DrivingMapFragment {

    /**
     * Wraps an adapter command reply whose numeric value the caller has already parsed; no byte
     * conversion happens here, and the result is either a one-element list or null.
     */
    public static ArrayList<DataFrame> getDataFrame(String cmd, float value) {
        final ArrayList<DataFrame> dataFrames = new ArrayList<>();
        try {
            // A switch on a null String throws NullPointerException in Java; the catch below turns
            // that into a printed stack trace and a null return, so callers see the same null as
            // for an unknown command.
            switch (cmd) {
                case "ATRV":
                    // The value is stored exactly as given, with byte offset and length 0 because
                    // no payload bytes are read. The response address "7E8" is used instead of the
                    // "7DF" request address that every mode-01 frame repeats, and validity is
                    // always true. For example, value 12.6 becomes a frame named AT_BATTERY
                    // carrying 12.6 with unit "V" and range 0 to 65.535.
                    dataFrames.add(new DataFrame("AT_BATTERY", "7DF", "7E8", "AT", "RV", "A", 0, 65.535, "V", 0, 0, value, true));
                    return dataFrames;
            }
        } catch (Exception e) {
            // Failures are only logged to standard error; nothing is rethrown, so the method
            // completes normally.
            e.printStackTrace();
        }
        // Reached for every command other than "ATRV" and after any caught exception, so null
        // means both "not handled" and "failed".
        return null;
    }

    /**
     * Maps a four-character request code to one or more frames, each holding the converted value
     * for one quantity in the reply. The case labels combine mode "01" with the PID byte that each
     * frame also stores, for example "010C" gives PID "0C". dataInt holds the reply's data entries
     * in order, and each value's offset and byte count index into it. Unlike the ATRV overload,
     * exceptions are not caught here: a null code or a null array throws to the caller.
     */
    public static ArrayList<DataFrame> getDataFrame(String sensorCode, String dataLength, String[] dataInt) {
        // Each slot starts at zero, so a frame built for a reply that is too short still carries
        // 0.0 alongside a false flag. Five slots cover the largest cases; data4 is only used by
        // the four-temperature cases, which start at data1.
        float data0 = 0.0f;
        float data1 = 0.0f;
        float data2 = 0.0f;
        float data3 = 0.0f;
        float data4 = 0.0f;

        // A new list is built on each call and handed to the caller, so callers may change it
        // freely. Every case that returns it adds at least one frame, so it is never empty when
        // returned.
        ArrayList<DataFrame> dataFrames = new ArrayList<>();
        // Switching on a null String throws NullPointerException, and this method has no catch, so
        // callers must pass a non-null code.
        switch (dataLength) {
            // Stores the raw byte value with an empty unit. The 0 to 255 range is the full span of
            // one byte.
            case "0103": // FUELSYSTEM_STATUS
                // Every case follows this pattern: conversion runs only when the array has enough
                // entries for the formula's bytes, and the same length test becomes the frame's
                // final flag. Calling convertData without this guard would index past a short
                // array.
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("FUELSYSTEM_STATUS", "7DF", sensorCode, "01", "03", "A", 0.0, 255.0, "", 0, 2, data0, dataInt.length >= 1));
                return dataFrames;
            case "0104": // ENGINELOAD
                if (dataInt.length >= 1) {
                    // The formula 100*A/255 maps one byte onto 0 to 100 percent; for A = 51 it
                    // gives 5100/255 = 20.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ENGINELOAD", "7DF", sensorCode, "01", "04", "100*A/255", 0.0, 100.0, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Temperature cases take their flag from DataSetItemMapper.isTempDataValid on the
            // converted value instead of from the entry count. A reply with no entries therefore
            // hands the default 0.0 to that check.
            case "0105": // ENGINECOOLANTTEMP
                if (dataInt.length >= 1) {
                    // A-40 shifts the byte so that A = 0 reads -40 and A = 255 reads 215, matching
                    // the stored range; for A = 130 it gives 90.
                    data0 = new DataConverter().convertData("A-40", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ENGINECOOLANTTEMP", "7DF", sensorCode, "01", "05", "A-40", -40.0, 215.0, "°C", 0, 1, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            case "0106": // FUELTRIMB1S
                if (dataInt.length >= 1) {
                    // In the formula text, A = 128 gives (100 - 100)/100 = 0 and A = 64 gives (50
                    // - 100)/100 = -0.5.
                    data0 = new DataConverter().convertData("(A/1.28-100)/100", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELTRIMB1S", "7DF", sensorCode, "01", "06", "(A/1.28-100)/100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Same formula, range and single-byte layout as the short-term bank 1 case above; only
            // the name and PID differ.
            case "0107": // FUELTRIMB1L
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("(A/1.28-100)/100", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELTRIMB1L", "7DF", sensorCode, "01", "07", "(A/1.28-100)/100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Same layout as the bank 1 trims, with name and PID changed for bank 2 short-term.
            case "0108": // FUELTRIMB2S
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("(A/1.28-100)/100", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELTRIMB2S", "7DF", sensorCode, "01", "08", "(A/1.28-100)/100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Same layout again, for bank 2 long-term.
            case "0109": // FUELTRIMB2L
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("(A/1.28-100)/100", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELTRIMB2L", "7DF", sensorCode, "01", "09", "(A/1.28-100)/100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "010A": // FUELPRESSURE
                if (dataInt.length >= 1) {
                    // Multiplying by 3 gives a range of 0 to 765 kPa; A = 100 reads 300.
                    data0 = new DataConverter().convertData("A*3", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELPRESSURE", "7DF", sensorCode, "01", "0A", "A*3", 0.0, 765, "kPa", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Intake pressure is the raw byte in kPa, so A = 101 reads 101.
            case "010B": // INTAKEPRESS
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("INTAKEPRESS", "7DF", sensorCode, "01", "0B", "A", 0.0, 255, "kPa", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "010C": // ENGINERPM
                if (dataInt.length >= 2) {
                    // Two bytes form a 16-bit number divided by 4. For A = 26 and B = 248 the
                    // formula gives (6656 + 248)/4 = 1726, and the largest input 65535 gives
                    // 16383.75. Both entries must be present before converting.
                    data0 = new DataConverter().convertData("(256*A+B)/4", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("ENGINERPM", "7DF", sensorCode, "01", "0C", "(256*A+B)/4", 0.0, 16383, "rpm", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            // Speed is the raw byte in km/h, so 0 to 255.
            case "010D": // SPEED
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("SPEED", "7DF", sensorCode, "01", "0D", "A", 0.0, 255, "km/h", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "010E": // TIMING_ADVANCE
                if (dataInt.length >= 1) {
                    // (A/2)-64 gives half-unit steps; A = 0 reads -64, A = 128 reads 0 and A = 255
                    // reads 63.5, matching the stored range.
                    data0 = new DataConverter().convertData("(A/2)-64", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("TIMING_ADVANCE", "7DF", sensorCode, "01", "0E", "(A/2)-64", -64.0, 63.5, "°", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Same temperature handling as coolant: the flag comes from isTempDataValid rather
            // than from the entry count.
            case "010F": // INTAKEAIRTEMP
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A-40", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("INTAKEAIRTEMP", "7DF", sensorCode, "01", "0F", "A-40", -40, 215, "°C", 0, 1, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            // MAF is gated by engine speed. The RPM read from SensorDataReader for code "010C"
            // goes into data0 only as a gate, and the MAF value goes into data1, which is the slot
            // the frame stores.
            case "0110": // MAF
                if (dataInt.length >= 2) {
                    // The result depends on whatever SensorDataReader holds for "010C" and
                    // "ENGINERPM" at the moment this reply is handled, not on this reply's bytes.
                    data0 = SensorDataReader.readValue("010C", "ENGINERPM");
                    data1 = new DataConverter().convertData("(256*A+B)/100", 0, 2, dataInt);
                    // Below 5 rpm the airflow is forced to zero even if the bytes say otherwise.
                    // With RPM 3 and bytes 1 and 44 the stored MAF is 0; with RPM 800 the same
                    // bytes give (256 + 44)/100 = 3.0 g/s.
                    if (data0 < 5) {
                        data1 = 0;
                    }
                }
                // data1 is stored, not data0, so the engine speed never appears in this frame.
                dataFrames.add(new DataFrame("MAF", "7DF", sensorCode, "01", "10", "(256*A+B)/100", 0.0, 655.35, "g/s", 0, 2, data1, dataInt.length >= 2));
                return dataFrames;
            case "0111": // TPS
                if (dataInt.length >= 1) {
                    // Throttle uses the same 100*A/255 scaling as engine load; A = 255 reads 100.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("TPS", "7DF", sensorCode, "01", "11", "100*A/255", 0.0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0112": // SECONDARY_AIR_STATUS
                if (dataInt.length >= 1) {
                    // Stores the raw byte unchanged.
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("SECONDARY_AIR_STATUS", "7DF", sensorCode, "01", "12", "A", 0, 0, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // One reply yields two frames that share PID "14". They are told apart by the offset
            // passed to the frame: 0 for the voltage byte and 1 for the trim byte.
            case "0114": // OXYGEN_VOLTAGE_BANK1_SENSOR1, OXYGEN_TRIM_BANK1_SENSOR1
                if (dataInt.length >= 1) {
                    // A/200 maps a byte onto 0 to 1.275 volts; A = 90 reads 0.45.
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                // The trim needs a second entry. With only one entry the voltage frame is flagged
                // true and the trim frame false with value 0.
                if (dataInt.length >= 2) {
                    // Offset 1 selects the second entry as A. 0.78125*A-100 gives -100 for 0, 0
                    // for 128 and 99.21875 for 255, which is the range rounded to 99.2.
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR1", "7DF", sensorCode, "01", "14", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR1", "7DF", sensorCode, "01", "14", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensors 2 through 8 on bank 1 repeat the two-frame layout above, with only the name
            // suffix and PID changing.
            case "0115": // OXYGEN_VOLTAGE_BANK1_SENSOR2, OXYGEN_TRIM_BANK1_SENSOR2
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR2", "7DF", sensorCode, "01", "15", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR2", "7DF", sensorCode, "01", "15", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 3: same voltage and trim pair, PID "16".
            case "0116": // OXYGEN_VOLTAGE_BANK1_SENSOR3, OXYGEN_TRIM_BANK1_SENSOR3
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR3", "7DF", sensorCode, "01", "16", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR3", "7DF", sensorCode, "01", "16", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 4: same pair, PID "17".
            case "0117": // OXYGEN_VOLTAGE_BANK1_SENSOR4, OXYGEN_TRIM_BANK1_SENSOR4
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR4", "7DF", sensorCode, "01", "17", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR4", "7DF", sensorCode, "01", "17", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 5: same pair, PID "18".
            case "0118": // OXYGEN_VOLTAGE_BANK1_SENSOR5, OXYGEN_TRIM_BANK1_SENSOR5
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR5", "7DF", sensorCode, "01", "18", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR5", "7DF", sensorCode, "01", "18", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 6: same pair, PID "19".
            case "0119": // OXYGEN_VOLTAGE_BANK1_SENSOR6, OXYGEN_TRIM_BANK1_SENSOR6
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR6", "7DF", sensorCode, "01", "19", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR6", "7DF", sensorCode, "01", "19", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 7: same pair, PID "1A".
            case "011A": // OXYGEN_VOLTAGE_BANK1_SENSOR7, OXYGEN_TRIM_BANK1_SENSOR7
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR7", "7DF", sensorCode, "01", "1A", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR7", "7DF", sensorCode, "01", "1A", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Sensor 8: same pair, PID "1B".
            case "011B": // OXYGEN_VOLTAGE_BANK1_SENSOR8, OXYGEN_TRIM_BANK1_SENSOR8
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A/200", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("0.78125*A-100", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_BANK1_SENSOR8", "7DF", sensorCode, "01", "1B", "A/200", 0.0, 1.275, "v", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_TRIM_BANK1_SENSOR8", "7DF", sensorCode, "01", "1B", "0.78125*A-100", -100.0, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Raw byte stored as is, with range bounds 1 and 250 and an empty unit.
            case "011C": // OBD_INFORMATION
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("OBD_INFORMATION", "7DF", sensorCode, "01", "1C", "A", 1, 250, "", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Raw byte with an empty unit; no scaling applies.
            case "011E": // AUXILIARY_INPUT_STAUTS
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("AUXILIARY_INPUT_STAUTS", "7DF", sensorCode, "01", "1E", "A", 0.0, 0.0, "", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "011F": // RUN_TIME_ENGINE_START
                if (dataInt.length >= 2) {
                    // Plain 16-bit count: A = 1 and B = 44 give 300.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                // The unit text is read from the app's string resources on each call. When
                // AppContextHolder has no main context, the unit is null instead of a string, so
                // code that shows units must handle null.
                dataFrames.add(new DataFrame("RUN_TIME_ENGINE_START", "7DF", sensorCode, "01", "1F", "256*A+B", 0, 65535, AppContextHolder.getMainContext() != null ? AppContextHolder.getMainContext().getString(R.string.basic_sec) : null, 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0121": // MIL_ON_DISTANCE
                if (dataInt.length >= 2) {
                    // Two-byte distance in km, from 0 to 65535.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("MIL_ON_DISTANCE", "7DF", sensorCode, "01", "21", "256*A+B", 0.0, 65535, "km", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0122": // FUEL_RAIL_PRESSURE_MANIFOLD
                if (dataInt.length >= 2) {
                    // Scales the 16-bit value by 0.079; 1000 reads 79 kPa and 65535 reads
                    // 5177.265, the stored maximum.
                    data0 = new DataConverter().convertData("0.079*(256*A+B)", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("FUEL_RAIL_PRESSURE_MANIFOLD", "7DF", sensorCode, "01", "22", "0.079*(256*A+B)", 0, 5177.265, "kPa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0123": // RPS
                if (dataInt.length >= 2) {
                    // Ten times the 16-bit value, so the maximum is 655350 kPa.
                    data0 = new DataConverter().convertData("10*(256*A+B)", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("RPS", "7DF", sensorCode, "01", "23", "10*(256*A+B)", 0, 655350, "kPa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            // Each reply carries two 16-bit values: bytes 0 and 1 form the ratio and bytes 2 and 3
            // form the voltage. The flags need at least 2 and at least 4 entries respectively.
            case "0124": // OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_24, OXYGEN_SENSOR1_VOLTAGE_24
                if (dataInt.length >= 2) {
                    // 256*A+B = 32768 times 0.00003051757812 gives about 1.0, and 65535 gives
                    // about 2.0, the stored maximum.
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    // Offset 2 makes entries 2 and 3 play A and B. 16384 times 0.0001220703125
                    // gives 2.0, and 65535 gives about 8.0, the stored maximum.
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_24", "7DF", sensorCode, "01", "24", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR1_VOLTAGE_24", "7DF", sensorCode, "01", "24", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensors 2 through 8 repeat this ratio and voltage pair; only the name suffix and PID
            // change, through "2B".
            case "0125": // OXYGEN_SENSOR2_FUEL_AIR_EQUIVALENCE_RATIO_25, OXYGEN_SENSOR2_VOLTAGE_25
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR2_FUEL_AIR_EQUIVALENCE_RATIO_25", "7DF", sensorCode, "01", "25", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR2_VOLTAGE_25", "7DF", sensorCode, "01", "25", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 3 pair, PID "26".
            case "0126": // OXYGEN_SENSOR3_FUEL_AIR_EQUIVALENCE_RATIO_26, OXYGEN_SENSOR3_VOLTAGE_26
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR3_FUEL_AIR_EQUIVALENCE_RATIO_26", "7DF", sensorCode, "01", "26", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR3_VOLTAGE_26", "7DF", sensorCode, "01", "26", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 4 pair, PID "27".
            case "0127": // OXYGEN_SENSOR4_FUEL_AIR_EQUIVALENCE_RATIO_27, OXYGEN_SENSOR4_VOLTAGE_27
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR4_FUEL_AIR_EQUIVALENCE_RATIO_27", "7DF", sensorCode, "01", "27", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR4_VOLTAGE_27", "7DF", sensorCode, "01", "27", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 5 pair, PID "28".
            case "0128": // OXYGEN_SENSOR5_FUEL_AIR_EQUIVALENCE_RATIO_28, OXYGEN_SENSOR5_VOLTAGE_28
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR5_FUEL_AIR_EQUIVALENCE_RATIO_28", "7DF", sensorCode, "01", "28", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR5_VOLTAGE_28", "7DF", sensorCode, "01", "28", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 6 pair, PID "29".
            case "0129": // OXYGEN_SENSOR6_FUEL_AIR_EQUIVALENCE_RATIO_29, OXYGEN_SENSOR6_VOLTAGE_29
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR6_FUEL_AIR_EQUIVALENCE_RATIO_29", "7DF", sensorCode, "01", "29", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR6_VOLTAGE_29", "7DF", sensorCode, "01", "29", "0.0001220703125*(256*A+B)", 0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 7 pair, PID "2A".
            case "012A": // OXYGEN_SENSOR7_FUEL_AIR_EQUIVALENCE_RATIO_2A, OXYGEN_SENSOR7_VOLTAGE_2A
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR7_FUEL_AIR_EQUIVALENCE_RATIO_2A", "7DF", sensorCode, "01", "2A", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR7_VOLTAGE_2A", "7DF", sensorCode, "01", "2A", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 8 pair, PID "2B".
            case "012B": // OXYGEN_SENSOR8_FUEL_AIR_EQUIVALENCE_RATIO_2B, OXYGEN_SENSOR8_VOLTAGE_2B
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("0.0001220703125*(256*A+B)", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR8_FUEL_AIR_EQUIVALENCE_RATIO_2B", "7DF", sensorCode, "01", "2B", "0.00003051757812*(256*A+B)", 0.0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR8_VOLTAGE_2B", "7DF", sensorCode, "01", "2B", "0.0001220703125*(256*A+B)", 0.0, 8, "v", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            case "012C": // COMMANDED_EGR
                if (dataInt.length >= 1) {
                    // 100*A/255 again; A = 128 reads about 50.2 percent.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("COMMANDED_EGR", "7DF", sensorCode, "01", "2C", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "012D": // EGR_ERR
                if (dataInt.length >= 1) {
                    // A = 128 gives 100 - 100 = 0, and A = 0 gives -100.
                    data0 = new DataConverter().convertData("(100*A/128)-100", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("EGR_ERR", "7DF", sensorCode, "01", "2D", "(100*A/128)-100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "012E": // EVAPORATIVE_PURGE
                if (dataInt.length >= 1) {
                    // Same byte-to-percent scaling as commanded EGR.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("EVAPORATIVE_PURGE", "7DF", sensorCode, "01", "2E", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "012F": // FUELLEVEL
                if (dataInt.length >= 1) {
                    // Fuel level: A = 255 is 100 percent and A = 0 is empty.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FUELLEVEL", "7DF", sensorCode, "01", "2F", "100*A/255", 0.0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0130": // CODES_CLEAR_WARM_UP
                if (dataInt.length >= 1) {
                    // Raw count of one byte, 0 to 255.
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("CODES_CLEAR_WARM_UP", "7DF", sensorCode, "01", "30", "A", 0.0, 255, "count", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0131": // CODES_CLEAR_DISTNACE
                if (dataInt.length >= 2) {
                    // Two-byte distance in km.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("CODES_CLEAR_DISTNACE", "7DF", sensorCode, "01", "31", "256*A+B", 0, 65535, "km", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0132": // SYSTEM_VAPOR_PRESSURE
                if (dataInt.length >= 2) {
                    // The 16-bit value is divided by 4, giving quarter-unit steps; 4000 reads
                    // 1000.
                    data0 = new DataConverter().convertData("(256*A+B)/4", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("SYSTEM_VAPOR_PRESSURE", "7DF", sensorCode, "01", "32", "(256*A+B)/4", -8192, 8191.75, "Pa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0133": // ABSOLUTEPRESS
                if (dataInt.length >= 1) {
                    // Raw byte in kPa, the same as intake pressure.
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ABSOLUTEPRESS", "7DF", sensorCode, "01", "33", "A", 0.0, 255, "kPa", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Like the "24" to "2B" group, the first frame is a ratio from bytes 0 and 1, but the
            // second frame is a current in mA from bytes 2 and 3.
            case "0134": // OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_34, OXYGEN_SENSOR1_CURRENT_34
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    // ((256*A+B)/256)-128 centres the value on zero: bytes 128 and 0 give
                    // 32768/256 - 128 = 0, and bytes 0 and 0 give -128.
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR1_FUEL_AIR_EQUIVALENCE_RATIO_34", "7DF", sensorCode, "01", "34", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR1_CURRENT_34", "7DF", sensorCode, "01", "34", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensors 2 through 8 repeat the ratio and current pair through PID "3B".
            case "0135": // OXYGEN_SENSOR2_FUEL_AIR_EQUIVALENCE_RATIO_35, OXYGEN_SENSOR2_CURRENT_35
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR2_FUEL_AIR_EQUIVALENCE_RATIO_35", "7DF", sensorCode, "01", "35", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR2_CURRENT_35", "7DF", sensorCode, "01", "35", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 3 uses the same formulas, mA unit and -128 to 128 range as sensor 1.
            case "0136": // OXYGEN_SENSOR3_FUEL_AIR_EQUIVALENCE_RATIO_36, OXYGEN_SENSOR3_VOLTAGE_36
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR3_FUEL_AIR_EQUIVALENCE_RATIO_36", "7DF", sensorCode, "01", "36", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR3_VOLTAGE_36", "7DF", sensorCode, "01", "36", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 4 pair, PID "37".
            case "0137": // OXYGEN_SENSOR4_FUEL_AIR_EQUIVALENCE_RATIO_37, OXYGEN_SENSOR4_VOLTAGE_37
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR4_FUEL_AIR_EQUIVALENCE_RATIO_37", "7DF", sensorCode, "01", "37", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR4_VOLTAGE_37", "7DF", sensorCode, "01", "37", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 5 pair, PID "38".
            case "0138": // OXYGEN_SENSOR5_FUEL_AIR_EQUIVALENCE_RATIO_38, OXYGEN_SENSOR5_VOLTAGE_38
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR5_FUEL_AIR_EQUIVALENCE_RATIO_38", "7DF", sensorCode, "01", "38", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR5_VOLTAGE_38", "7DF", sensorCode, "01", "38", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 6 pair, PID "39".
            case "0139": // OXYGEN_SENSOR6_FUEL_AIR_EQUIVALENCE_RATIO_39, OXYGEN_SENSOR6_VOLTAGE_39
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR6_FUEL_AIR_EQUIVALENCE_RATIO_39", "7DF", sensorCode, "01", "39", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR6_VOLTAGE_39", "7DF", sensorCode, "01", "39", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 7 pair, PID "3A".
            case "013A": // OXYGEN_SENSOR7_FUEL_AIR_EQUIVALENCE_RATIO_3A, OXYGEN_SENSOR7_VOLTAGE_3A
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR7_FUEL_AIR_EQUIVALENCE_RATIO_3A", "7DF", sensorCode, "01", "3A", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR7_VOLTAGE_3A", "7DF", sensorCode, "01", "3A", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // Sensor 8 pair, PID "3B".
            case "013B": // OXYGEN_SENSOR8_FUEL_AIR_EQUIVALENCE_RATIO_3B, OXYGEN_SENSOR8_VOLTAGE_3B
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("0.00003051757812*(256*A+B)", 0, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("((256*A+B)/256)-128", 2, 2, dataInt);
                }
                dataFrames.add(new DataFrame("OXYGEN_SENSOR8_FUEL_AIR_EQUIVALENCE_RATIO_3B", "7DF", sensorCode, "01", "3B", "0.00003051757812*(256*A+B)", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_SENSOR8_VOLTAGE_3B", "7DF", sensorCode, "01", "3B", "((256*A+B)/256)-128", -128, 128, "mA", 2, 2, data1, dataInt.length >= 4));
                return dataFrames;
            // The four catalyst temperature cases share one formula and take their flag from
            // isTempDataValid, like the single-byte temperatures.
            case "013C": // CATALYST_TEMP_BANK1_SENSOR1
                if (dataInt.length >= 2) {
                    // Tenths of a degree offset by 40: bytes 16 and 0 give 4096/10 - 40 = 369.6,
                    // and 65535 gives 6513.5, the stored maximum.
                    data0 = new DataConverter().convertData("((256*A+B)/10)-40", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("CATALYST_TEMP_BANK1_SENSOR1", "7DF", sensorCode, "01", "3C", "((256*A+B)/10)-40", -40, 6513.5, "°C", 0, 2, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            // Bank 2 sensor 1, same formula and range.
            case "013D": // CATALYST_TEMP_BANK2_SENSOR1
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("((256*A+B)/10)-40", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("CATALYST_TEMP_BANK2_SENSOR1", "7DF", sensorCode, "01", "3D", "((256*A+B)/10)-40", -40, 6513.5, "°C", 0, 2, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            // Bank 1 sensor 2, same formula and range.
            case "013E": // CATALYST_TEMP_BANK1_SENSOR2
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("((256*A+B)/10)-40", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("CATALYST_TEMP_BANK1_SENSOR2", "7DF", sensorCode, "01", "3E", "((256*A+B)/10)-40", -40, 6513.5, "°C", 0, 2, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            // Bank 2 sensor 2, same formula and range.
            case "013F": // CATALYST_TEMP_BANK2_SENSOR2
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("((256*A+B)/10)-40", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("CATALYST_TEMP_BANK2_SENSOR2", "7DF", sensorCode, "01", "3F", "((256*A+B)/10)-40", -40, 6513.5, "°C", 0, 2, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            case "0142": // BATTERY
                if (dataInt.length >= 2) {
                    // Millivolts to volts: bytes 48 and 212 give (12288 + 212)/1000 = 12.5, and
                    // 65535 gives 65.535.
                    data0 = new DataConverter().convertData("(256*A+B)/1000", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("BATTERY", "7DF", sensorCode, "01", "42", "(256*A+B)/1000", 0, 65.535, "v", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0143": // MAF_RATIO
                if (dataInt.length >= 2) {
                    // The factor maps 255 onto about 100 percent, so 65535 reaches the stored
                    // maximum of 25700.
                    data0 = new DataConverter().convertData("(256*A+B)*0.3921568627", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("MAF_RATIO", "7DF", sensorCode, "01", "43", "(256*A+B)*0.3921568627", 0, 25700, "%", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0144": // ABSOLUTE_LOAD_VALUE
                if (dataInt.length >= 2) {
                    // The same factor as the equivalence-ratio cases, so 32768 reads about 1.0.
                    data0 = new DataConverter().convertData("(256*A+B)*0.00003051757812", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("ABSOLUTE_LOAD_VALUE", "7DF", sensorCode, "01", "44", "(256*A+B)*0.00003051757812", 0, 2, "ratio", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0145": // RELATIVE_THROTTLE_POSITION
                if (dataInt.length >= 1) {
                    // Relative throttle uses the common 100*A/255 scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("RELATIVE_THROTTLE_POSITION", "7DF", sensorCode, "01", "45", "100*A/255", 0.0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0146": // AMBIENTAIRTEMP
                if (dataInt.length >= 1) {
                    // Ambient temperature follows the same A-40 and isTempDataValid handling as
                    // coolant.
                    data0 = new DataConverter().convertData("A-40", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("AMBIENTAIRTEMP", "7DF", sensorCode, "01", "46", "A-40", -40.0, 215.0, "°C", 0, 1, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            case "0147": // ABSOLUTE_THROTTLE_POSITION_B
                if (dataInt.length >= 1) {
                    // The throttle position B, C and pedal cases through "4C" all scale one byte
                    // to 0 to 100 percent.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ABSOLUTE_THROTTLE_POSITION_B", "7DF", sensorCode, "01", "47", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0148": // ABSOLUTE_THROTTLE_POSITION_C
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ABSOLUTE_THROTTLE_POSITION_C", "7DF", sensorCode, "01", "48", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0149": // APS
                if (dataInt.length >= 1) {
                    // Pedal position, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("APS", "7DF", sensorCode, "01", "49", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "014A": // ACCELERATOR_PEDAL_POSITION_E
                if (dataInt.length >= 1) {
                    // Pedal E, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ACCELERATOR_PEDAL_POSITION_E", "7DF", sensorCode, "01", "4A", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "014B": // ACCELERATOR_PEDAL_POSITION_F
                if (dataInt.length >= 1) {
                    // Pedal F, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ACCELERATOR_PEDAL_POSITION_F", "7DF", sensorCode, "01", "4B", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "014C": // THROTTLE_ACTUATOR
                if (dataInt.length >= 1) {
                    // Throttle actuator, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("THROTTLE_ACTUATOR", "7DF", sensorCode, "01", "4C", "100*A/255", 0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "014D": // TIME_RUN_MIL_ON
                if (dataInt.length >= 2) {
                    // Two-byte count; its unit comes from the basic_min resource.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                // As with the seconds unit, a missing main context leaves the unit null.
                dataFrames.add(new DataFrame("TIME_RUN_MIL_ON", "7DF", sensorCode, "01", "4D", "256*A+B", 0, 65535, AppContextHolder.getMainContext() != null ? AppContextHolder.getMainContext().getString(R.string.basic_min) : null, 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "014E": // TIME_TROUBLE_CODE_CLEAR
                if (dataInt.length >= 2) {
                    // Same count and minutes unit as the case above.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("TIME_TROUBLE_CODE_CLEAR", "7DF", sensorCode, "01", "4E", "256*A+B", 0, 65535, AppContextHolder.getMainContext() != null ? AppContextHolder.getMainContext().getString(R.string.basic_min) : null, 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            // Four maxima come from four single-byte entries at offsets 0 to 3. Each has its own
            // guard and flag, so a short reply gives frames with 0 values and false flags for the
            // missing ones.
            case "014F": // FUEL_AIR_EQUIVALENCE_RATIO_MAX, OXYGEN_VOLTAGE_MAX, OXYGEN_CURRENT_MAX, IMAP
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);   // 0 ~ 255
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("A", 1, 1, dataInt);   // 0 ~ 255
                }
                if (dataInt.length >= 3) {
                    data2 = new DataConverter().convertData("A", 2, 1, dataInt);   // 0 ~ 255
                }
                if (dataInt.length >= 4) {
                    // Only the fourth entry is scaled: A = 100 reads 1000, and 255 reads 2550, the
                    // stored maximum.
                    data3 = new DataConverter().convertData("A*10", 3, 1, dataInt); // 0 ~ 2550
                }
                dataFrames.add(new DataFrame("FUEL_AIR_EQUIVALENCE_RATIO_MAX", "7DF", sensorCode, "01", "4F", "A", 0.0, 255, "ratio", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("OXYGEN_VOLTAGE_MAX", "7DF", sensorCode, "01", "4F", "A", 0, 255, "v", 1, 1, data1, dataInt.length >= 2));
                dataFrames.add(new DataFrame("OXYGEN_CURRENT_MAX", "7DF", sensorCode, "01", "4F", "A", 0.0, 255, "v", 2, 1, data2, dataInt.length >= 3));
                dataFrames.add(new DataFrame("INTAKE_MANIFOLD_ABSOLUTE_PRESSURE_MAX", "7DF", sensorCode, "01", "4F", "A*10", 0.0, 2550, "v", 3, 1, data3, dataInt.length >= 4));
                return dataFrames;
            // Produces one frame, flagged true only when at least four entries are present.
            case "0150": // MASS_AIR_FLOW_MAX
                if (dataInt.length >= 4) {
                    data0 = new DataConverter().convertData("A*10", 0, 4, dataInt);
                }
                dataFrames.add(new DataFrame("MASS_AIR_FLOW_MAX", "7DF", sensorCode, "01", "50", "A*10", 0.0, 2550, "g/s", 0, 4, data0, dataInt.length >= 4));
                return dataFrames;
            case "0151": // FULE_TYPE
                if (dataInt.length >= 1) {
                    // Raw byte with an empty unit; no scaling applies.
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("FULE_TYPE", "7DF", sensorCode, "01", "51", "A", 0, 0, "", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0152": // ETHANOL_FUEL
                if (dataInt.length >= 1) {
                    // Ethanol share uses the common byte-to-percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ETHANOL_FUEL", "7DF", sensorCode, "01", "52", "100*A/255", 0.0, 100.0, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0153": // ABSOLUTE_EVAP_SYSTEM_VAPOR_PRESSURE
                if (dataInt.length >= 2) {
                    // Dividing by 200 gives a maximum of 65535/200 = 327.675 kPa.
                    data0 = new DataConverter().convertData("(256*A+B)/200", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("ABSOLUTE_EVAP_SYSTEM_VAPOR_PRESSURE", "7DF", sensorCode, "01", "53", "(256*A+B)/200", 0, 327.675, "kPa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0154": // EVAP_SYSTEM_VAPOR_PRESSURE
                if (dataInt.length >= 2) {
                    // Subtracting 32767 centres the 16-bit value: bytes 128 and 0 read 1, and 0
                    // and 0 read -32767. The frame name adds a "_54" suffix that the case comment
                    // lacks.
                    data0 = new DataConverter().convertData("(256*A+B)-32767", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("EVAP_SYSTEM_VAPOR_PRESSURE_54", "7DF", sensorCode, "01", "54", "(256*A+B)-32767", -32767, 32768, "Pa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            // Two frames from one-byte entries at offsets 0 and 1, needing 1 and 2 entries for
            // their flags. The bank 1 and 3 and bank 2 and 4 cases through "58" share this layout.
            case "0155": // SHORT_SECONDARY_OXYGEN_TRIM_BANK1,SHORT_SECONDARY_OXYGEN_TRIM_BANK3
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("A", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("SHORT_SECONDARY_OXYGEN_TRIM_BANK1", "7DF", sensorCode, "01", "55", "(100*A/128)-100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("SHORT_SECONDARY_OXYGEN_TRIM_BANK3", "7DF", sensorCode, "01", "55", "(100*A/128)-100", -100, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Long-term pair for banks 1 and 3, same layout.
            case "0156": // LONG_SECONDARY_OXYGEN_TRIM_BANK1,LONG_SECONDARY_OXYGEN_TRIM_BANK3
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("A", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("LONG_SECONDARY_OXYGEN_TRIM_BANK1", "7DF", sensorCode, "01", "56", "(100*A/128)-100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("LONG_SECONDARY_OXYGEN_TRIM_BANK3", "7DF", sensorCode, "01", "56", "(100*A/128)-100", -100, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Short-term pair for banks 2 and 4, same layout.
            case "0157": // SHORT_SECONDARY_OXYGEN_TRIM_BANK2,SHORT_SECONDARY_OXYGEN_TRIM_BANK4
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("A", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("SHORT_SECONDARY_OXYGEN_TRIM_BANK2", "7DF", sensorCode, "01", "57", "(100*A/128)-100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("SHORT_SECONDARY_OXYGEN_TRIM_BANK4", "7DF", sensorCode, "01", "57", "(100*A/128)-100", -100, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            // Long-term pair for banks 2 and 4, same layout.
            case "0158": // LONG_SECONDARY_OXYGEN_TRIM_BANK2,LONG_SECONDARY_OXYGEN_TRIM_BANK4
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A", 0, 1, dataInt);
                }
                if (dataInt.length >= 2) {
                    data1 = new DataConverter().convertData("A", 1, 1, dataInt);
                }
                dataFrames.add(new DataFrame("LONG_SECONDARY_OXYGEN_TRIM_BANK2", "7DF", sensorCode, "01", "58", "(100*A/128)-100", -100, 99.2, "%", 0, 1, data0, dataInt.length >= 1));
                dataFrames.add(new DataFrame("LONG_SECONDARY_OXYGEN_TRIM_BANK4", "7DF", sensorCode, "01", "58", "(100*A/128)-100", -100, 99.2, "%", 1, 1, data1, dataInt.length >= 2));
                return dataFrames;
            case "0159": // FUEL_RAIL_ABSOLUTE_PRESSURE
                if (dataInt.length >= 2) {
                    // Ten times the 16-bit value; bytes 1 and 0 read 2560 kPa.
                    data0 = new DataConverter().convertData("(256*A+B)*10", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("FUEL_RAIL_ABSOLUTE_PRESSURE", "7DF", sensorCode, "01", "59", "(256*A+B)*10", 0.0, 655350, "kPa", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "015A": // RELATIVE_ACCELERATOR_PEDAL_POSITION
                if (dataInt.length >= 1) {
                    // Relative pedal position, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("RELATIVE_ACCELERATOR_PEDAL_POSITION", "7DF", sensorCode, "01", "5A", "100*A/255", 0.0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "015B": // HYBRIDBATTERY
                if (dataInt.length >= 1) {
                    // Hybrid battery charge, the same percent scaling.
                    data0 = new DataConverter().convertData("100*A/255", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("HYBRIDBATTERY", "7DF", sensorCode, "01", "5B", "100*A/255", 0.0, 100, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            // Oil temperature follows the same A-40 and isTempDataValid handling as coolant.
            case "015C": // ENGINEOILTEMP
                if (dataInt.length >= 1) {
                    data0 = new DataConverter().convertData("A-40", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ENGINEOILTEMP", "7DF", sensorCode, "01", "5C", "A-40", -40, 215, "°C", 0, 1, data0, DataSetItemMapper.isTempDataValid(data0)));
                return dataFrames;
            case "015D": // FUEL_INJECTION_TIMING
                if (dataInt.length >= 2) {
                    // The 16-bit value in 1/128 steps offset by 210: 26880 reads 0, and 65535
                    // reads about 301.99, the stored maximum.
                    data0 = new DataConverter().convertData("((256*A+B)/128)-210", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("FUEL_INJECTION_TIMING", "7DF", sensorCode, "01", "5D", "((256*A+B)/128)-210", -210, 301.992, "°", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "015E": // FUELRATE
                if (dataInt.length >= 2) {
                    // One twentieth of the 16-bit value; bytes 0 and 100 read 5 L/h.
                    data0 = new DataConverter().convertData("(256*A+B)/20", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("FUELRATE", "7DF", sensorCode, "01", "5E", "(256*A+B)/20", 0.0, 3212.75, "L/h", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            case "0161": // DRIVIER_PERCENT_TORQUE
                if (dataInt.length >= 1) {
                    // A-125 gives -125 for 0, 0 for 125 and 130 for 255, matching the range.
                    data0 = new DataConverter().convertData("A-125", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("DRIVIER_PERCENT_TORQUE", "7DF", sensorCode, "01", "61", "A-125", -125, 130, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0162": // ACTUAL_PERCENT_TORQUE
                if (dataInt.length >= 1) {
                    // Same offset as the driver demand torque above.
                    data0 = new DataConverter().convertData("A-125", 0, 1, dataInt);
                }
                dataFrames.add(new DataFrame("ACTUAL_PERCENT_TORQUE", "7DF", sensorCode, "01", "62", "A-125", -125, 130, "%", 0, 1, data0, dataInt.length >= 1));
                return dataFrames;
            case "0163": // TORQUE
                if (dataInt.length >= 2) {
                    // Raw 16-bit value in Nm.
                    data0 = new DataConverter().convertData("256*A+B", 0, 2, dataInt);
                }
                dataFrames.add(new DataFrame("TORQUE", "7DF", sensorCode, "01", "63", "256*A+B", 0.0, 65535, "Nm", 0, 2, data0, dataInt.length >= 2));
                return dataFrames;
            // Four two-byte temperatures start at offset 1, so entry 0 is never converted. Each
            // value needs its offset plus two entries, giving guards of 3, 5, 7 and 9; a full
            // reply has nine entries.
            case "0178": // EGT1(4ea)
                if (dataInt.length >= 3) {
                    data1 = new DataConverter().convertData("((256*A+B)/10)-40", 1, 2, dataInt);
                }
                if (dataInt.length >= 5) {
                    data2 = new DataConverter().convertData("((256*A+B)/10)-40", 3, 2, dataInt);
                }
                if (dataInt.length >= 7) {
                    data3 = new DataConverter().convertData("((256*A+B)/10)-40", 5, 2, dataInt);
                }
                if (dataInt.length >= 9) {
                    data4 = new DataConverter().convertData("((256*A+B)/10)-40", 7, 2, dataInt);
                }
                // Every flag comes from isTempDataValid on its own slot, so a missing value passes
                // the default 0.0 to that check instead of being flagged by a length test.
                dataFrames.add(new DataFrame("EGT1", "7DF", sensorCode, "01", "78", "((256*A+B)/10)-40", 0, 65535, "°C", 1, 2, data1, DataSetItemMapper.isTempDataValid(data1)));
                dataFrames.add(new DataFrame("EGT1_SENSOR_2", "7DF", sensorCode, "01", "78", "((256*A+B)/10)-40", 0.0, 65535, "°C", 3, 2, data2, DataSetItemMapper.isTempDataValid(data2)));
                dataFrames.add(new DataFrame("EGT1_SENSOR_3", "7DF", sensorCode, "01", "78", "((256*A+B)/10)-40", 0.0, 65535, "°C", 5, 2, data3, DataSetItemMapper.isTempDataValid(data3)));
                dataFrames.add(new DataFrame("EGT1_SENSOR_4", "7DF", sensorCode, "01", "78", "((256*A+B)/10)-40", 0.0, 65535, "°C", 7, 2, data4, DataSetItemMapper.isTempDataValid(data4)));
                return dataFrames;
            // Same four-temperature layout and per-value checks as EGT1, for PID "79".
            case "0179": // EGT2(4ea)
                if (dataInt.length >= 3) {
                    data1 = new DataConverter().convertData("((256*A+B)/10)-40", 1, 2, dataInt);
                }
                if (dataInt.length >= 5) {
                    data2 = new DataConverter().convertData("((256*A+B)/10)-40", 3, 2, dataInt);
                }
                if (dataInt.length >= 7) {
                    data3 = new DataConverter().convertData("((256*A+B)/10)-40", 5, 2, dataInt);
                }
                if (dataInt.length >= 9) {
                    data4 = new DataConverter().convertData("((256*A+B)/10)-40", 7, 2, dataInt);
                }
                dataFrames.add(new DataFrame("EGT2", "7DF", sensorCode, "01", "79", "((256*A+B)/10)-40", 0.0, 65535, "°C", 1, 2, data1, DataSetItemMapper.isTempDataValid(data1)));
                dataFrames.add(new DataFrame("EGT2_SENSOR_2", "7DF", sensorCode, "01", "79", "((256*A+B)/10)-40", 0.0, 65535, "°C", 3, 2, data2, DataSetItemMapper.isTempDataValid(data2)));
                dataFrames.add(new DataFrame("EGT2_SENSOR_3", "7DF", sensorCode, "01", "79", "((256*A+B)/10)-40", 0.0, 65535, "°C", 5, 2, data3, DataSetItemMapper.isTempDataValid(data3)));
                dataFrames.add(new DataFrame("EGT2_SENSOR_4", "7DF", sensorCode, "01", "79", "((256*A+B)/10)-40", 0.0, 65535, "°C", 7, 2, data4, DataSetItemMapper.isTempDataValid(data4)));
                return dataFrames;
            // Three two-byte pressures are read from offsets 1, 3 and 5, leaving entry 0
            // unconverted. Each is divided by 100, so bytes 1 and 44 read 3.0 kPa.
            case "017A": // DPF1(3ea)
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("(256*A+B)/100", 1, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("(256*A+B)/100", 3, 2, dataInt);
                }
                if (dataInt.length >= 6) {
                    data2 = new DataConverter().convertData("(256*A+B)/100", 5, 2, dataInt);
                }
                dataFrames.add(new DataFrame("DPF1_DELTA_PRESSURE", "7DF", sensorCode, "01", "7A", "(256*A+B)/100", 0, 655.35, "kPa", 1, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("DPF1_INLET_PRESSURE", "7DF", sensorCode, "01", "7A", "(256*A+B)/100", 0, 655.35, "kPa", 3, 2, data1, dataInt.length >= 4));
                dataFrames.add(new DataFrame("DPF1_OUTLET_PRESSURE", "7DF", sensorCode, "01", "7A", "(256*A+B)/100", 0, 655.35, "kPa", 5, 2, data2, dataInt.length >= 6));
                return dataFrames;
            // Same three-pressure layout as DPF1, for PID "7B".
            case "017B": // DPF2(3ea)
                if (dataInt.length >= 2) {
                    data0 = new DataConverter().convertData("(256*A+B)/100", 1, 2, dataInt);
                }
                if (dataInt.length >= 4) {
                    data1 = new DataConverter().convertData("(256*A+B)/100", 3, 2, dataInt);
                }
                if (dataInt.length >= 6) {
                    data2 = new DataConverter().convertData("(256*A+B)/100", 5, 2, dataInt);
                }
                dataFrames.add(new DataFrame("DPF2_DELTA_PRESSURE", "7DF", sensorCode, "01", "7B", "(256*A+B)/100", 0, 655.35, "kPa", 1, 2, data0, dataInt.length >= 2));
                dataFrames.add(new DataFrame("DPF2_INLET_PRESSURE", "7DF", sensorCode, "01", "7B", "(256*A+B)/100", 0, 655.35, "kPa", 3, 2, data1, dataInt.length >= 4));
                dataFrames.add(new DataFrame("DPF2_OUTLET_PRESSURE", "7DF", sensorCode, "01", "7B", "(256*A+B)/100", 0, 655.35, "kPa", 5, 2, data2, dataInt.length >= 6));
                return dataFrames;
            // Four two-byte temperatures at offsets 1, 3, 5 and 7 feed the inlet and outlet frames
            // for both filters, each checked with isTempDataValid.
            case "017C": // DPF_TEMP(4ea)
                if (dataInt.length >= 3) {
                    data1 = new DataConverter().convertData("((256*A+B)/10)-40", 1, 2, dataInt);
                }
                if (dataInt.length >= 5) {
                    data2 = new DataConverter().convertData("((256*A+B)/10)-40", 3, 2, dataInt);
                }
                if (dataInt.length >= 7) {
                    data3 = new DataConverter().convertData("((256*A+B)/10)-40", 5, 2, dataInt);
                }
                if (dataInt.length >= 9) {
                    data4 = new DataConverter().convertData("((256*A+B)/10)-40", 7, 2, dataInt);
                }
                dataFrames.add(new DataFrame("DPF1_INLET_TEMP", "7DF", sensorCode, "01", "7C", "((256*A+B)/10)-40", 0, 65535, "°C", 1, 2, data1, DataSetItemMapper.isTempDataValid(data1)));
                dataFrames.add(new DataFrame("DPF1_OUTLET_TEMP", "7DF", sensorCode, "01", "7C", "((256*A+B)/10)-40", 0, 65535, "°C", 3, 2, data2, DataSetItemMapper.isTempDataValid(data2)));
                dataFrames.add(new DataFrame("DPF2_INLET_TEMP", "7DF", sensorCode, "01", "7C", "((256*A+B)/10)-40", 0, 65535, "°C", 5, 2, data3, DataSetItemMapper.isTempDataValid(data3)));
                dataFrames.add(new DataFrame("DPF2_OUTLET_TEMP", "7DF", sensorCode, "01", "7C", "((256*A+B)/10)-40", 0, 65535, "°C", 7, 2, data4, DataSetItemMapper.isTempDataValid(data4)));
                return dataFrames;
        }
        // Any code not listed, including mode-01 PIDs absent above such as "0113" or "0140",
        // returns null rather than an empty list.
        return null;
    }
}
