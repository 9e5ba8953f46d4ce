/*
 * Gives Room the concrete database behind AppDatabase: how to create, drop and check its two
 * tables, which tables change tracking watches, and the DAO instances. The open delegate creates
 * the schema on a fresh file, drops FTS sync triggers before a migration, and checks the tables on
 * disk against the expected column layout. A change to EventEntity or DebugNotificationEntity must
 * therefore show up here, in the CREATE statements, the validation maps, the version and the
 * hashes. The DAOs are built lazily and then shared for the life of this object.
 */
package io.github.bravatro.qrishook.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on first call to eventDao and then reused, so every caller shares one EventDao_Impl
   * bound to this database.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  /**
   * Created and cached the same way as the event DAO, on first access only.
   */
  private val _debugNotificationDao: Lazy<DebugNotificationDao> = lazy {
    DebugNotificationDao_Impl(this)
  }

  /**
   * The delegate carries schema version 5 and two hash strings; the first is the same value that
   * createAllTables writes into room_master_table.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "9e1edb832d2b70f83e5c0c78990dae0e", "f5ce93ba46f393e447b8a391b7fdba88") {
      // Every statement uses IF NOT EXISTS, so running this on a file that already has the tables
      // leaves their rows untouched.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Only senderName, paymentSource, lastResponseCode and lastWebhookAttemptAtMillis lack NOT
        // NULL; they must match the nullable columns checked in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qris_events` (`eventId` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `type` TEXT NOT NULL, `merchantId` TEXT NOT NULL, `sourcePackage` TEXT NOT NULL, `sourceApp` TEXT NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL, `bigText` TEXT NOT NULL, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `senderName` TEXT, `paymentSource` TEXT, `receivedAt` TEXT NOT NULL, `status` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `lastError` TEXT NOT NULL, `lastResponseCode` INTEGER, `lastResponseMessage` TEXT NOT NULL, `lastResponseBody` TEXT NOT NULL, `lastWebhookAttemptAtMillis` INTEGER, `createdAtMillis` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`eventId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `debug_notification_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourcePackage` TEXT NOT NULL, `sourceApp` TEXT NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL, `bigText` TEXT NOT NULL, `postedAtMillis` INTEGER NOT NULL, `capturedAtMillis` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row at id 42, so recreating the tables overwrites the
        // stored hash instead of adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e1edb832d2b70f83e5c0c78990dae0e')")
      }

      // Drops only the two entity tables; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `qris_events`")
        connection.execSQL("DROP TABLE IF EXISTS `debug_notification_logs`")
      }

      // Sets up the invalidation tracker on each open so that observers of qris_events and
      // debug_notification_logs are told about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before a migration runs; neither table here is an FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Builds the expected TableInfo for each table, reads the actual layout from the connection
      // and compares them. qris_events is checked first, and the first mismatch returns a failed
      // result with both layouts in the message.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsQrisEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are name, SQL type, not-null flag, primary key position, default
        // value and created-from; eventId is the only key column, at position 1.
        _columnsQrisEvents.put("eventId", TableInfo.Column("eventId", "TEXT", true, 1, null, 1))
        _columnsQrisEvents.put("fingerprint", TableInfo.Column("fingerprint", "TEXT", true, 0, null,
            1))
        _columnsQrisEvents.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("merchantId", TableInfo.Column("merchantId", "TEXT", true, 0, null,
            1))
        _columnsQrisEvents.put("sourcePackage", TableInfo.Column("sourcePackage", "TEXT", true, 0,
            null, 1))
        _columnsQrisEvents.put("sourceApp", TableInfo.Column("sourceApp", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("text", TableInfo.Column("text", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("bigText", TableInfo.Column("bigText", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, 1))
        _columnsQrisEvents.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, 1))
        // senderName is the first nullable column, so its not-null flag is false; a NOT NULL added
        // to the CREATE statement would fail this check.
        _columnsQrisEvents.put("senderName", TableInfo.Column("senderName", "TEXT", false, 0, null,
            1))
        _columnsQrisEvents.put("paymentSource", TableInfo.Column("paymentSource", "TEXT", false, 0,
            null, 1))
        _columnsQrisEvents.put("receivedAt", TableInfo.Column("receivedAt", "TEXT", true, 0, null,
            1))
        _columnsQrisEvents.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("attempts", TableInfo.Column("attempts", "INTEGER", true, 0, null, 1))
        _columnsQrisEvents.put("lastError", TableInfo.Column("lastError", "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("lastResponseCode", TableInfo.Column("lastResponseCode", "INTEGER",
            false, 0, null, 1))
        _columnsQrisEvents.put("lastResponseMessage", TableInfo.Column("lastResponseMessage",
            "TEXT", true, 0, null, 1))
        _columnsQrisEvents.put("lastResponseBody", TableInfo.Column("lastResponseBody", "TEXT",
            true, 0, null, 1))
        _columnsQrisEvents.put("lastWebhookAttemptAtMillis",
            TableInfo.Column("lastWebhookAttemptAtMillis", "INTEGER", false, 0, null, 1))
        _columnsQrisEvents.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER",
            true, 0, null, 1))
        _columnsQrisEvents.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER",
            true, 0, null, 1))
        // Both sets stay empty, so the table on disk must have no foreign keys or indices, or
        // validation fails.
        val _foreignKeysQrisEvents: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesQrisEvents: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoQrisEvents: TableInfo = TableInfo("qris_events", _columnsQrisEvents,
            _foreignKeysQrisEvents, _indicesQrisEvents)
        val _existingQrisEvents: TableInfo = read(connection, "qris_events")
        // TableInfo equality covers the column set, the foreign keys and the indices, so a table
        // with one extra or renamed column counts as a mismatch.
        if (!_infoQrisEvents.equals(_existingQrisEvents)) {
          // trimMargin removes everything up to the pipe on each line, so the message reads as the
          // table and entity name, then Expected with the layout, a blank line, then Found with
          // the layout.
          return ValidationResult(false, """
              |qris_events(io.github.bravatro.qrishook.data.EventEntity).
              | Expected:
              |""".trimMargin() + _infoQrisEvents + """
              |
              | Found:
              |""".trimMargin() + _existingQrisEvents)
        }
        val _columnsDebugNotificationLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // id is the key column at position 1; AUTOINCREMENT is not part of the column description,
        // so it does not affect this comparison.
        _columnsDebugNotificationLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsDebugNotificationLogs.put("sourcePackage", TableInfo.Column("sourcePackage", "TEXT",
            true, 0, null, 1))
        _columnsDebugNotificationLogs.put("sourceApp", TableInfo.Column("sourceApp", "TEXT", true, 0,
            null, 1))
        _columnsDebugNotificationLogs.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            1))
        _columnsDebugNotificationLogs.put("text", TableInfo.Column("text", "TEXT", true, 0, null, 1))
        _columnsDebugNotificationLogs.put("bigText", TableInfo.Column("bigText", "TEXT", true, 0,
            null, 1))
        _columnsDebugNotificationLogs.put("postedAtMillis", TableInfo.Column("postedAtMillis",
            "INTEGER", true, 0, null, 1))
        _columnsDebugNotificationLogs.put("capturedAtMillis", TableInfo.Column("capturedAtMillis",
            "INTEGER", true, 0, null, 1))
        _columnsDebugNotificationLogs.put("payloadJson", TableInfo.Column("payloadJson", "TEXT",
            true, 0, null, 1))
        val _foreignKeysDebugNotificationLogs: MutableSet<TableInfo.ForeignKey> = LinkedHashSet()
        val _indicesDebugNotificationLogs: MutableSet<TableInfo.Index> = LinkedHashSet()
        val _infoDebugNotificationLogs: TableInfo = TableInfo("debug_notification_logs",
            _columnsDebugNotificationLogs, _foreignKeysDebugNotificationLogs,
            _indicesDebugNotificationLogs)
        // Checked only after qris_events has passed, so a failure report names at most one table.
        val _existingDebugNotificationLogs: TableInfo = read(connection, "debug_notification_logs")
        if (!_infoDebugNotificationLogs.equals(_existingDebugNotificationLogs)) {
          return ValidationResult(false, """
              |debug_notification_logs(io.github.bravatro.qrishook.data.DebugNotificationEntity).
              | Expected:
              |""".trimMargin() + _infoDebugNotificationLogs + """
              |
              | Found:
              |""".trimMargin() + _existingDebugNotificationLogs)
        }
        // Reached only when both tables match their expected layouts exactly.
        return ValidationResult(true, null)
      }

      // No rows are seeded when the database is first created, and no work runs after a migration.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables or views are mapped, so change tracking watches only the two named tables
   * directly.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "qris_events",
        "debug_notification_logs")
  }

  public override fun clearAllTables() {
    // The false flag means no foreign key handling is needed while clearing; neither table
    // declares a foreign key.
    super.performClear(false, "qris_events", "debug_notification_logs")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation says it needs.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EventDao::class, EventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DebugNotificationDao::class,
        DebugNotificationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are registered, so the set is always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * Returns an empty list; this database declares no automatic migrations.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the cached lazy instance, so repeated calls give the same DAO object.
   */
  public override fun eventDao(): EventDao = _eventDao.value

  public override fun debugNotificationDao(): DebugNotificationDao = _debugNotificationDao.value
}
