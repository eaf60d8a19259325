package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

import app.editmain.DataSetSwitchMap;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;
import code.MenuCode;
import testutil.CoreHarness;

@RunWith(RobolectricTestRunner.class)
public class MessageCodesTest {

    /**
     * Senders (toWhat, MenuCode.value, getCode, valueAt...) and receivers (code, codeOf, whatOf,
     * of, groupCode, toType...) turn one number into one code, and the list and name forms lead back
     * to it.
     */
    @Test
    public void everySenderAndReceiverFormGivesTheSameCode() {
        CoreHarness.fresh();
        int[] numbers = MessageCodes.values(80);
        for (int n = 1; n <= 80; n++) {
            int sent = MessageCodes.toWhat(n);
            int[] received = {MenuCode.value(n), MessageCodes.code(n), MessageCodes.codeOf(n), MessageCodes.whatOf(n),
                    MessageCodes.getCode(n), MessageCodes.of(n), MessageCodes.groupCode(n), MessageCodes.toType(n),
                    MessageCodes.ordinal(n), MessageCodes.ordinalOf(n), MessageCodes.getOrdinal(n), MessageCodes.valueAt(n)};
            for (int r : received) assertEquals("code " + n, sent, r);
            assertEquals(n, numbers[sent]);
            assertEquals(sent, Integer.parseInt(MessageCodes.nameOf(n)));
        }
    }

    /** Stored settings written by number and read back by position name the same data. */
    @Test
    public void storedDataListsReadBackAsTheDataTheyWereWrittenFor() {
        Context c = CoreHarness.fresh();
        // replay graph legend: stored positions, read as MessageCodes.values(21)[position]
        String[] legend = AppSettings.getReplayLegend(c).split(",");
        int[] types = new int[legend.length];
        for (int i = 0; i < legend.length; i++) types[i] = MessageCodes.values(21)[Integer.parseInt(legend[i])];
        assertArrayEquals("speed, rpm, APS, TPS, coolant", new int[]{1, 2, 3, 4, 13}, types);

        // home data set: each default name reaches its own MainDataAdapter case
        TreeSet<Integer> cases = new TreeSet<>();
        for (String name : AppSettings.getMainDataSet(c).split(",")) {
            assertEquals(name, DataSetItemMapper.settingNameForId(DataSetItemMapper.settingIdForName(name)));
            cases.add(DataSetSwitchMap.cases[MessageCodes.ordinal(DataSetItemMapper.settingIdForName(name))]);
        }
        assertEquals(20, cases.size());
        assertEquals(Integer.valueOf(1), cases.first());
        assertEquals(Integer.valueOf(20), cases.last());
    }
}
