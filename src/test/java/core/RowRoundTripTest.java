package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testutil.CoreHarness.assertSameFields;
import static testutil.CoreHarness.filled;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.common.MessageCodes;
import app.core2.CarInfoManager;
import app.core2.DriveDataHelper;
import app.core2.EventCountData;
import app.core2.ExpendableRepository;
import app.core2.GaugeRepository;
import app.core2.MelvovexManager;
import app.customize.GaugeConfig;
import app.db.GaugeDao;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;
import app.melvovex.Melvovex;
import app.obd.user.UserInfo;
import app.obd.user.UserInfoDao;
import event.DrivingEvent;
import event.EventDatabase;
import eventcount.EventCount;
import eventcount.EventCountDatabase;
import expendable.Expendable;
import ge.BradeLor;
import ge.JalteTraDao;
import srcrec.InfoCarDatabase;
import srcrec.SrcRecord;
import testutil.CoreHarness;

/** Each row class written through the app's DAO comes back with every field in its place. */
@RunWith(RobolectricTestRunner.class)
public class RowRoundTripTest {

    @Test
    public void driveSampleAndEventRows() throws Exception {
        Context c = CoreHarness.fresh();
        BradeLor drive = filled(BradeLor.class, 0);
        JalteTraDao.getInstance(c, "InfoCar.db", null, 1).JALTETRA_insert(new ArrayList<>(Collections.singletonList(drive)));
        BradeLor readDrive = JalteTraDao.getInstance(c, "InfoCar.db", null, 1).getJaltetra(drive.userSN, drive.drvValue);
        assertSameFields(drive, readDrive, "_id", "drvLastValue");

        SrcRecord sample = filled(SrcRecord.class, 100);
        InfoCarDatabase srcDb = InfoCarDatabase.getInstance(c, "InfoCar.db", null, 1);
        new DriveDataHelper().saveSrcRecToDataBase(srcDb, sample);
        assertSameFields(sample, srcDb.arraySRCREC(sample.srcValue, sample.userSN).get(0), "_id");

        DrivingEvent event = filled(DrivingEvent.class, 200);
        EventDatabase eventDb = EventDatabase.getInstance(c, "InfoCar.db", null, 1);
        eventDb.eventInsertServerData(new ArrayList<>(Collections.singletonList(event)));
        assertSameFields(event, eventDb.getEventData(event.userSN, event.drvValue).get(0), "_id");

        EventCount count = filled(EventCount.class, 300);
        new EventCountData().eventCountInsertServerData(c, new ArrayList<>(Collections.singletonList(count)));
        assertSameFields(count, new EventCountData().getEventCount(c, count.userSN, count.drvValue), "_id");
    }

    /** The counters a drive keeps in EventCountData are inserted once, then updated in place. */
    @Test
    public void eventCountsOfTheCurrentDriveAreInsertedThenUpdated() {
        Context c = CoreHarness.fresh();
        EventCountData.setUserSN(1);
        EventCountData.setDrvValue(7);
        EventCountData.setEventCountID("20240305070809");
        EventCountData.setEventCountRegTime("20240305070809");
        EventCountData.setHardAccelCount(2);
        EventCountData.setRawIdlingCount(5);
        new EventCountData().saveEventCountInsert(c);
        EventCountData.setHardAccelCount(3);
        EventCountData.setNormalDecelCount(4);
        new EventCountData().saveEventCountInsert(c);

        EventCount row = new EventCountData().getEventCount(c, 1, 7);
        assertEquals(3, row.hardAccelCount);
        assertEquals(4, row.normalDecelCount);
        assertEquals(5, row.rawIdlingCount);
        assertEquals("20240305070809", row.eventCountRegTime);
        assertEquals(1, EventCountDatabase.getInstance(c, "InfoCar.db", null, 1).getEventCountUploadList(1).size());
        assertNull(new EventCountData().getEventCount(c, 1, 8));
    }

    @Test
    public void gaugeCarBookAndConsumableRows() throws Exception {
        Context c = CoreHarness.fresh();
        GaugeDao.getInstance(c, "InfoCar.db", null, 1).Gauge_DefaultInsert(c, 0, 1, "ArcGauge", "Speed");
        assertEquals(0, GaugeRepository.loadGauge(c, MessageCodes.of(3)).size());
        GaugeView gauge = GaugeRepository.loadGauge(c, MessageCodes.of(2)).get(0);
        GaugeConfig style = filled(GaugeConfig.class, 0);
        style.maxRange = 200;
        style.minRange = 150;
        gauge.setCustomizeOption(style);
        RealBoardHostFragment.selectedId = gauge.get_id();
        GaugeRepository.updateGauge(c, gauge);
        assertSameFields(style, GaugeRepository.getGauge(c, gauge.get_id()).getCustomizeOption());

        CarInfoManager.setUserSN(5);
        Melvovex expense = filled(Melvovex.class, 0);
        expense.userSN = 5;
        expense.melvovexIsHidden = false;
        new MelvovexManager().melvovexInsertServerData(c, expense);
        assertSameFields(expense, new MelvovexManager().getMelvovexList().get(0), "_id");

        CarInfoManager.setAllDistance(1200.5f);
        new ExpendableRepository().expendableInsert(c, 5);
        ArrayList<Expendable> items = new ExpendableRepository().getExpendableList(c, 5);
        assertEquals(12, items.size());
        assertEquals("CD040010", items.get(0).expendableTitle);
        assertEquals("10000", items.get(0).expendableCycleDist);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), items.get(0).expendableChangeDate);
        new ExpendableRepository().addExpendableAfterDist(c, 5, 30f);
        Expendable changed = filled(Expendable.class, 0);
        changed.userSN = 5;
        changed.expendableTitle = "CD040014";
        new ExpendableRepository().expendableUpdate(c, changed);
        items = new ExpendableRepository().getExpendableList(c, 5);
        assertEquals("1230.5", items.get(0).expendableAfterDist);
        assertSameFields(changed, items.get(4), "_id");
    }

    /** USERINFO through the current-user statics, and the updates the server and a drive make. */
    @Test
    public void userRowAndItsUpdates() throws Exception {
        Context c = CoreHarness.fresh();
        UserInfo user = filled(UserInfo.class, 0);
        user.userIsHidden = false;
        CarInfoManager manager = new CarInfoManager();
        manager.setUserInfoOnActivity(user);
        manager.saveUserInfoToDataBase();
        manager.userinfoInsertServerData(c);
        UserInfo row = manager.getUserinfoFromUserId(c, user.userId);
        // set by the insert itself, or held apart by setUserInfoOnActivity (serial, upload time)
        assertSameFields(user, row, "_id", "readLastTime", "userUpdateTime", "userRegTime", "userGlobalTime",
                "carGlobalTime", "obdSN", "userUploadTime");

        manager.setUserKey(c, user.userId, "server-key-1");
        assertEquals("server-key-1", manager.getUserinfoFromUserId(c, user.userId).userKey);

        CarInfoManager.setCarName(user.carName);
        manager.changeDrvInfo(c, user.userId, user.carVIN, "20240305070809", 12.5f, 3456.5f, null);
        row = manager.getUserinfoFromUserId(c, user.userId);
        assertEquals("20240305070809", row.drvFinishTime);
        assertEquals(12.5f, row.avrFuelRatio, 0f);
        assertEquals(3456.5f, row.allDistance, 0f);
        assertEquals(1, UserInfoDao.getInstance(c, "InfoCar.db", null, 3).arrayUserInfo(user.userId).size());
    }
}
