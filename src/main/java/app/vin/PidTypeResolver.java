/*
 * Maps a two-character PID code to a small integer through one chain of string comparisons,
 * returning 0 for any code not listed. The values returned are 1, 2, 4, 7 and 9, grouped mostly by
 * range: 14 to 1B and 53 to 59 give 2, while 24 to 2B and 34 to 3B give 4. The codes 00, 20, 40
 * and 60 give 4 and are tested last. 78, 79 and 7C give 9, and 7A and 7B give 7. The method keeps
 * no state, so one instance can serve any number of calls.
 */
package app.vin;

/**
 * PID type resolver for monitoring data interpretation.
 */
public final class PidTypeResolver {
    /**
     * The whole string must equal a listed code, so a PID carrying a prefix such as "010C", or
     * padded with spaces, matches nothing and returns 0. A null pid throws NullPointerException at
     * the first test. Codes missing from the chain, such as 01, 02, 13 or 1D, also return 0.
     */
    public int check_PID(String pid)
    {
        // matches takes a regular expression, but every pattern here is plain hex characters, so
        // it acts as an exact, case-sensitive comparison, while equalsIgnoreCase accepts either
        // case. Thus "0c" returns 2 and "2b" returns 4, but "0a" and "1c" fall through to 0
        // because their tests use matches. For "3C" every earlier test fails and the 3C branch
        // returns 2.
        if (pid.matches("03")) { return 2;  }
        else if (pid.matches("04")) { return 1;  }
        else if (pid.matches("05")) { return 1;  }
        else if (pid.matches("06")) { return 1;  }
        else if (pid.matches("08")) { return 1;  }
        else if (pid.matches("07")) { return 1;  }
        else if (pid.matches("09")) { return 1;  }
        else if (pid.matches("0A")) { return 1;  }
        else if (pid.equalsIgnoreCase("0B")) { return 1;  }
        else if (pid.equalsIgnoreCase("0C")) { return 2;  }
        else if (pid.equalsIgnoreCase("0D")) { return 1;  }
        else if (pid.equalsIgnoreCase("0E")) { return 1;  }
        else if (pid.equalsIgnoreCase("0F")) { return 1;  }
        else if (pid.matches("10")) { return 2;  }
        else if (pid.matches("11")) { return 1;  }
        else if (pid.matches("12")) { return 1;  }
        else if (pid.equalsIgnoreCase("14")) { return 2;  }
        else if (pid.equalsIgnoreCase("15")) { return 2;  }
        else if (pid.equalsIgnoreCase("16")) { return 2;  }
        else if (pid.equalsIgnoreCase("17")) { return 2;  }
        else if (pid.equalsIgnoreCase("18")) { return 2;  }
        else if (pid.equalsIgnoreCase("19")) { return 2;  }
        else if (pid.equalsIgnoreCase("1A")) { return 2;  }
        else if (pid.equalsIgnoreCase("1B")) { return 2;  }
        else if (pid.matches("1C")) { return 1;  }
        else if (pid.matches("1E")) { return 1;  }
        else if (pid.matches("1F")) { return 2;  }
        else if (pid.matches("21")) { return 2;  }
        else if (pid.matches("22")) { return 2;  }
        else if (pid.matches("23")) { return 2;  }
        else if (pid.equalsIgnoreCase("24")) { return 4;  }
        else if (pid.equalsIgnoreCase("25")) { return 4;  }
        else if (pid.equalsIgnoreCase("26")) { return 4;  }
        else if (pid.equalsIgnoreCase("27")) { return 4;  }
        else if (pid.equalsIgnoreCase("28")) { return 4;  }
        else if (pid.equalsIgnoreCase("29")) { return 4;  }
        else if (pid.equalsIgnoreCase("2A")) { return 4;  }
        else if (pid.equalsIgnoreCase("2B")) { return 4;  }
        else if (pid.matches("2C")) { return 1;  }
        else if (pid.matches("2D")) { return 1;  }
        else if (pid.equalsIgnoreCase("2E")) { return 1;  }
        else if (pid.equalsIgnoreCase("2F")) { return 1;  }
        else if (pid.matches("30")) { return 1;  }
        else if (pid.matches("31")) { return 2;  }
        else if (pid.equalsIgnoreCase("32")) { return 2;  }
        else if (pid.matches("33")) { return 1;  }
        else if (pid.equalsIgnoreCase("34")) { return 4;  }
        else if (pid.equalsIgnoreCase("35")) { return 4;  }
        else if (pid.equalsIgnoreCase("36")) { return 4;  }
        else if (pid.equalsIgnoreCase("37")) { return 4;  }
        else if (pid.equalsIgnoreCase("38")) { return 4;  }
        else if (pid.equalsIgnoreCase("39")) { return 4;  }
        else if (pid.equalsIgnoreCase("3A")) { return 4;  }
        else if (pid.equalsIgnoreCase("3B")) { return 4;  }
        else if (pid.equalsIgnoreCase("3C")) { return 2;  }
        else if (pid.equalsIgnoreCase("3D")) { return 2;  }
        else if (pid.equalsIgnoreCase("3E")) { return 2;  }
        else if (pid.equalsIgnoreCase("3F")) { return 2;  }
        else if (pid.matches("42")) { return 2;  }
        else if (pid.equalsIgnoreCase("43")) { return 2;  }
        else if (pid.equalsIgnoreCase("44")) { return 2;  }
        else if (pid.equalsIgnoreCase("45")) { return 1;  }
        else if (pid.matches("46")) { return 1;  }
        else if (pid.equalsIgnoreCase("47")) { return 1;  }
        else if (pid.equalsIgnoreCase("48")) { return 1;  }
        else if (pid.matches("49")) { return 1;  }
        else if (pid.equalsIgnoreCase("4A")) { return 1;  }
        else if (pid.equalsIgnoreCase("4B")) { return 1;  }
        else if (pid.equalsIgnoreCase("4C")) { return 1;  }
        else if (pid.equalsIgnoreCase("4D")) { return 2;  }
        else if (pid.equalsIgnoreCase("4E")) { return 2;  }
        else if (pid.equalsIgnoreCase("4F")) { return 4;  }
        else if (pid.equalsIgnoreCase("50")) { return 4;  }
        else if (pid.equalsIgnoreCase("51")) { return 1;  }
        else if (pid.equalsIgnoreCase("52")) { return 1;  }
        else if (pid.equalsIgnoreCase("53")) { return 2;  }
        else if (pid.equalsIgnoreCase("54")) { return 2;  }
        else if (pid.equalsIgnoreCase("55")) { return 2;  }
        else if (pid.equalsIgnoreCase("56")) { return 2;  }
        else if (pid.equalsIgnoreCase("57")) { return 2;  }
        else if (pid.equalsIgnoreCase("58")) { return 2;  }
        else if (pid.equalsIgnoreCase("59")) { return 2;  }
        else if (pid.equalsIgnoreCase("5A")) { return 1;  }
        else if (pid.equalsIgnoreCase("5B")) { return 1;  }
        else if (pid.equalsIgnoreCase("5C")) { return 1;  }
        else if (pid.equalsIgnoreCase("5D")) { return 2;  }
        else if (pid.equalsIgnoreCase("5E")) { return 2;  }
        else if (pid.equalsIgnoreCase("61")) { return 1;  }
        else if (pid.equalsIgnoreCase("62")) { return 1;  }
        else if (pid.matches("63")) { return 2;  }
        else if (pid.matches("78") || pid.matches("79")) { return 9;  }
        else if (pid.equalsIgnoreCase("7A")|| pid.equalsIgnoreCase("7B")) { return 7;  }
        else if (pid.equalsIgnoreCase("7C")) { return 9;  }
        else if (pid.equalsIgnoreCase("00") || pid.equalsIgnoreCase("20") || pid.equalsIgnoreCase("40") || pid.equalsIgnoreCase("60")) { return 4; }
        else { return 0; }
    }

}
