/*
 * Implements the BIZ Room database. It builds the SQLite open helper that validates and migrates
 * the schema, and registers the fourteen tables with an invalidation tracker so observers learn of
 * changes. It also hands out one lazily created DAO per accessor. Each accessor uses a volatile
 * field with a double-checked lock on this database object, so concurrent callers share a single
 * instance. clearAllTables wipes every table in one transaction and then compacts the file. Table
 * names appear in both the tracker and the delete list, and DAO types appear in the fields, the
 * converter map and the accessors, so a new table or DAO must be added in each place.
 */
package nortatia.obdproject.biz.DB.BIZ;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schema.BizMigration1;
import schema.BizMigration2;
import schema.BizMigration3;
import schema.BizOpenHelperDelegate;

import dao.AutoDiagnosisDao;
import dao.AutoDiagnosisDaoImpl;
import dao.CarDao;
import dao.CarDaoImpl;
import dao.CarRegistrationDao;
import dao.CarRegistrationDaoImpl;
import dao.CarSpecDao;
import dao.CarSpecDaoImpl;
import dao.CompanyDao;
import dao.CompanyDaoImpl;
import dao.DiagnosisDao;
import dao.DiagnosisDaoImpl;
import dao.DiagnosisItemDao;
import dao.DiagnosisItemDaoImpl;
import dao.DrivingCustomDao;
import dao.DrivingCustomDaoImpl;
import dao.DrivingDao;
import dao.DrivingDaoImpl;
import dao.EmployeeDao;
import dao.EmployeeDaoImpl;
import dao.EventInfoDao;
import dao.EventInfoDaoImpl;
import dao.EventItemDao;
import dao.EventItemDaoImpl;
import dao.ScannerDao;
import dao.ScannerDaoImpl;
import dao.ScheduleDao;
import dao.ScheduleDaoImpl;

/**
 * Concrete subclass of BizDatabase that supplies the Room hooks: open helper, invalidation
 * tracker, table wipe, converter and migration lists, and the DAO accessors.
 */
@SuppressWarnings("unchecked")
public final class BizDatabase_Impl extends BizDatabase {
  /**
   * Cache for the EmployeeDAO accessor. It is volatile so that a DAO published by one thread is
   * seen fully constructed by threads that read it outside the lock. The other thirteen DAO fields
   * follow the same rule.
   */
  public volatile EmployeeDaoImpl employeeDao;

  public volatile CarDaoImpl carDao;

  public volatile CarSpecDaoImpl carSpecDao;

  public volatile CarRegistrationDaoImpl carRegistrationDao;

  public volatile DrivingDaoImpl drivingDao;

  public volatile DrivingCustomDaoImpl drivingCustomDao;

  public volatile EventItemDaoImpl eventItemDao;

  public volatile EventInfoDaoImpl eventInfoDao;

  public volatile DiagnosisDaoImpl diagnosisDao;

  public volatile DiagnosisItemDaoImpl diagnosisItemDao;

  public volatile ScheduleDaoImpl scheduleDao;

  public volatile CompanyDaoImpl companyDao;

  public volatile ScannerDaoImpl scannerDao;

  public volatile AutoDiagnosisDaoImpl autoDiagnosisDao;

  /**
   * Room calls this during database setup; the returned helper runs the delegate's create, open
   * and migration callbacks through RoomOpenHelper.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate receives this database so its callbacks can act on it. RoomOpenHelper compares
    // the two hash strings with the identity stored in the file to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new BizOpenHelperDelegate(this), "cf9c0000fde71958d18888d7f048ff64", "e95eca0448f09c7d95b8b022c5186c0a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The configured factory chooses the concrete SQLite helper; context, file name and callback
    // all come from the configuration built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema declares no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can only watch tables named here, so a new entity table must be added to this list
    // as well as to clearAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EMPLOYEE","CAR","CAR_SPEC","CAR_REGISTRATION","DRIVING","DRIVING_CUSTOM","EVENT_ITEM","EVENT_INFO","DIAGNOSIS","DIAGNOSIS_ITEM","SCHEDULE","COMPANY","SCANNER","AUTO_DIAGNOSIS");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, since
    // deleting every row can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fourteen deletes run in one transaction, so either every table is emptied or, on
      // failure, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EMPLOYEE`");
      _db.execSQL("DELETE FROM `CAR`");
      _db.execSQL("DELETE FROM `CAR_SPEC`");
      _db.execSQL("DELETE FROM `CAR_REGISTRATION`");
      _db.execSQL("DELETE FROM `DRIVING`");
      _db.execSQL("DELETE FROM `DRIVING_CUSTOM`");
      _db.execSQL("DELETE FROM `EVENT_ITEM`");
      _db.execSQL("DELETE FROM `EVENT_INFO`");
      _db.execSQL("DELETE FROM `DIAGNOSIS`");
      _db.execSQL("DELETE FROM `DIAGNOSIS_ITEM`");
      _db.execSQL("DELETE FROM `SCHEDULE`");
      _db.execSQL("DELETE FROM `COMPANY`");
      _db.execSQL("DELETE FROM `SCANNER`");
      _db.execSQL("DELETE FROM `AUTO_DIAGNOSIS`");
      // Without this mark, endTransaction rolls back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed delete, closing the transaction before the maintenance steps.
      super.endTransaction();
      // A full checkpoint writes the write-ahead log back into the main file so the freed pages
      // can be reclaimed; the cursor is closed at once because no rows are needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still has an
      // outer transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check that every required converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EmployeeDao.class, EmployeeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CarDao.class, CarDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CarSpecDao.class, CarSpecDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CarRegistrationDao.class, CarRegistrationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DrivingDao.class, DrivingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DrivingCustomDao.class, DrivingCustomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EventItemDao.class, EventItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EventInfoDao.class, EventInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DiagnosisDao.class, DiagnosisDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DiagnosisItemDao.class, DiagnosisItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScheduleDao.class, ScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CompanyDao.class, CompanyDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScannerDao.class, ScannerDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AutoDiagnosisDao.class, AutoDiagnosisDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Three migration objects are created on each call; Room chooses among them by their start and
    // end versions.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new BizMigration1());
    _autoMigrations.add(new BizMigration2());
    _autoMigrations.add(new BizMigration3());
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation. The unlocked read returns an existing DAO cheaply. The second
   * null check inside the lock stops two threads that both saw null from creating two instances.
   */
  @Override
  public EmployeeDao EmployeeDAO() {
    if (employeeDao != null) {
      return employeeDao;
    } else {
      synchronized(this) {
        if(employeeDao == null) {
          employeeDao = new EmployeeDaoImpl(this);
        }
        // Returning inside the lock guarantees the caller gets the instance this thread either
        // created or found already set.
        return employeeDao;
      }
    }
  }

  /**
   * Same pattern as EmployeeDAO. The lock is this database object, which every accessor shares, so
   * first-time creation of different DAOs is serialized.
   */
  @Override
  public CarDao carDAO() {
    if (carDao != null) {
      return carDao;
    } else {
      synchronized(this) {
        if(carDao == null) {
          carDao = new CarDaoImpl(this);
        }
        return carDao;
      }
    }
  }

  @Override
  public CarSpecDao carSpecDAO() {
    if (carSpecDao != null) {
      return carSpecDao;
    } else {
      synchronized(this) {
        if(carSpecDao == null) {
          carSpecDao = new CarSpecDaoImpl(this);
        }
        return carSpecDao;
      }
    }
  }

  @Override
  public CarRegistrationDao carRegistrationDAO() {
    if (carRegistrationDao != null) {
      return carRegistrationDao;
    } else {
      synchronized(this) {
        if(carRegistrationDao == null) {
          carRegistrationDao = new CarRegistrationDaoImpl(this);
        }
        return carRegistrationDao;
      }
    }
  }

  @Override
  public DrivingDao drivingDAO() {
    if (drivingDao != null) {
      return drivingDao;
    } else {
      synchronized(this) {
        if(drivingDao == null) {
          drivingDao = new DrivingDaoImpl(this);
        }
        return drivingDao;
      }
    }
  }

  @Override
  public DrivingCustomDao drivingCustomDAO() {
    if (drivingCustomDao != null) {
      return drivingCustomDao;
    } else {
      synchronized(this) {
        if(drivingCustomDao == null) {
          drivingCustomDao = new DrivingCustomDaoImpl(this);
        }
        return drivingCustomDao;
      }
    }
  }

  @Override
  public EventItemDao eventItemDAO() {
    if (eventItemDao != null) {
      return eventItemDao;
    } else {
      synchronized(this) {
        if(eventItemDao == null) {
          eventItemDao = new EventItemDaoImpl(this);
        }
        return eventItemDao;
      }
    }
  }

  @Override
  public EventInfoDao eventInfoDAO() {
    if (eventInfoDao != null) {
      return eventInfoDao;
    } else {
      synchronized(this) {
        if(eventInfoDao == null) {
          eventInfoDao = new EventInfoDaoImpl(this);
        }
        return eventInfoDao;
      }
    }
  }

  @Override
  public DiagnosisDao diagnosisDAO() {
    if (diagnosisDao != null) {
      return diagnosisDao;
    } else {
      synchronized(this) {
        if(diagnosisDao == null) {
          diagnosisDao = new DiagnosisDaoImpl(this);
        }
        return diagnosisDao;
      }
    }
  }

  @Override
  public DiagnosisItemDao diagnosisItemDAO() {
    if (diagnosisItemDao != null) {
      return diagnosisItemDao;
    } else {
      synchronized(this) {
        if(diagnosisItemDao == null) {
          diagnosisItemDao = new DiagnosisItemDaoImpl(this);
        }
        return diagnosisItemDao;
      }
    }
  }

  @Override
  public ScheduleDao scheduleDAO() {
    if (scheduleDao != null) {
      return scheduleDao;
    } else {
      synchronized(this) {
        if(scheduleDao == null) {
          scheduleDao = new ScheduleDaoImpl(this);
        }
        return scheduleDao;
      }
    }
  }

  @Override
  public CompanyDao companyDAO() {
    if (companyDao != null) {
      return companyDao;
    } else {
      synchronized(this) {
        if(companyDao == null) {
          companyDao = new CompanyDaoImpl(this);
        }
        return companyDao;
      }
    }
  }

  @Override
  public ScannerDao scannerDAO() {
    if (scannerDao != null) {
      return scannerDao;
    } else {
      synchronized(this) {
        if(scannerDao == null) {
          scannerDao = new ScannerDaoImpl(this);
        }
        return scannerDao;
      }
    }
  }

  /**
   * Same pattern again: each DAO receives this database in its constructor, giving one instance
   * per database object.
   */
  @Override
  public AutoDiagnosisDao autoDiagnosisDAO() {
    if (autoDiagnosisDao != null) {
      return autoDiagnosisDao;
    } else {
      synchronized(this) {
        if(autoDiagnosisDao == null) {
          autoDiagnosisDao = new AutoDiagnosisDaoImpl(this);
        }
        return autoDiagnosisDao;
      }
    }
  }
}
