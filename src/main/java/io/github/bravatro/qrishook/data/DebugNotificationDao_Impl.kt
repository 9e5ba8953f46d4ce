/*
 * Stores captured notification records in the debug_notification_logs table through Room and reads
 * them back in three forms: a one-off duplicate check, a live list of the newest rows, and a
 * paged, searchable list. Writes (insert and clear) run in a write transaction, while the two
 * suspend reads run read-only with no transaction. The database handle and the insert adapter are
 * built once in the constructor and shared by every call. Both list readers turn rows into
 * entities the same way: they look up each column by name, then pass the values to the entity
 * constructor in a fixed order.
 */
package io.github.bravatro.qrishook.data

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNNECESSARY_NOT_NULL_ASSERTION", "USELESS_CAST", "USELESS_IS_CHECK")
public class DebugNotificationDao_Impl(
  __db: RoomDatabase,
) : DebugNotificationDao {
  private val __db: RoomDatabase

  /**
   * Built once and reused by every insert. Its bind positions must stay in the same order as the
   * column list in createQuery.
   */
  private val __insertAdapterOfDebugNotificationEntity: EntityInsertAdapter<DebugNotificationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDebugNotificationEntity = object : EntityInsertAdapter<DebugNotificationEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid, while any
      // nonzero id is stored as given. OR ABORT makes any constraint violation throw and roll back
      // this statement instead of replacing a row.
      override fun createQuery(): String = "INSERT OR ABORT INTO `debug_notification_logs` (`id`,`sourcePackage`,`sourceApp`,`title`,`text`,`bigText`,`postedAtMillis`,`capturedAtMillis`,`payloadJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DebugNotificationEntity) {
        // Positions 1 to 9 follow the column order in the INSERT text. Changing one without the
        // other would store values in the wrong columns.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sourcePackage)
        statement.bindText(3, entity.sourceApp)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.text)
        statement.bindText(6, entity.bigText)
        statement.bindLong(7, entity.postedAtMillis)
        statement.bindLong(8, entity.capturedAtMillis)
        statement.bindText(9, entity.payloadJson)
      }
    }
  }

  /**
   * The flags mark the work as a write (not read-only) run inside a transaction.
   */
  public override suspend fun insert(log: DebugNotificationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDebugNotificationEntity.insert(_connection, log)
  }

  public override suspend fun exists(
    sourcePackage: String,
    postedAtMillis: Long,
    title: String,
  ): Boolean {
    // EXISTS always returns exactly one row holding 1 or 0, and the inner LIMIT 1 stops the scan
    // at the first match. A row counts only if all three values are equal. For example, the same
    // package and title but postedAtMillis 1000 vs 1001 gives false.
    val _sql: String = """
        |
        |        SELECT EXISTS(
        |            SELECT 1 FROM debug_notification_logs
        |            WHERE sourcePackage = ?
        |                AND postedAtMillis = ?
        |                AND title = ?
        |            LIMIT 1
        |        )
        |        
        """.trimMargin()
    // Read-only and outside a transaction, since nothing is changed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourcePackage)
        _argIndex = 2
        _stmt.bindLong(_argIndex, postedAtMillis)
        _argIndex = 3
        _stmt.bindText(_argIndex, title)
        val _result: Boolean
        // EXISTS always yields one row, so the else branch only covers a statement that returns no
        // row at all.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * createFlow watches debug_notification_logs and re-runs the query whenever that table changes,
   * emitting a new list each time. A limit of 0 gives an empty list, and a negative limit means no
   * limit in SQLite.
   */
  public override fun observeRecent(limit: Int): Flow<List<DebugNotificationEntity>> {
    val _sql: String = "SELECT * FROM debug_notification_logs ORDER BY capturedAtMillis DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("debug_notification_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Indices are looked up by name, so the order of columns in SELECT * does not matter. A
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSourcePackage: Int = getColumnIndexOrThrow(_stmt, "sourcePackage")
        val _columnIndexOfSourceApp: Int = getColumnIndexOrThrow(_stmt, "sourceApp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfPostedAtMillis: Int = getColumnIndexOrThrow(_stmt, "postedAtMillis")
        val _columnIndexOfCapturedAtMillis: Int = getColumnIndexOrThrow(_stmt, "capturedAtMillis")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _result: MutableList<DebugNotificationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DebugNotificationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSourcePackage: String
          _tmpSourcePackage = _stmt.getText(_columnIndexOfSourcePackage)
          val _tmpSourceApp: String
          _tmpSourceApp = _stmt.getText(_columnIndexOfSourceApp)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpBigText: String
          _tmpBigText = _stmt.getText(_columnIndexOfBigText)
          val _tmpPostedAtMillis: Long
          _tmpPostedAtMillis = _stmt.getLong(_columnIndexOfPostedAtMillis)
          val _tmpCapturedAtMillis: Long
          _tmpCapturedAtMillis = _stmt.getLong(_columnIndexOfCapturedAtMillis)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          // The arguments must follow the entity constructor's parameter order, because the values
          // are passed by position.
          _item = DebugNotificationEntity(_tmpId,_tmpSourcePackage,_tmpSourceApp,_tmpTitle,_tmpText,_tmpBigText,_tmpPostedAtMillis,_tmpCapturedAtMillis,_tmpPayloadJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun pagingSource(query: String): PagingSource<Int, DebugNotificationEntity> {
    // An empty query makes ? = '' true, so every row matches. Otherwise a row matches when the
    // text appears anywhere in any of the six columns, ignoring case for ASCII letters. For
    // example, "mail" matches a sourceApp of "Gmail". The search text is bound to all seven
    // placeholders, so adding a condition needs another bind.
    val _rawQuery: RoomRawQuery = RoomRawQuery("""
        |
        |        SELECT * FROM debug_notification_logs
        |        WHERE ? = ''
        |            OR sourceApp LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR sourcePackage LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR title LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR text LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR bigText LIKE '%' || ? || '%' COLLATE NOCASE
        |            OR payloadJson LIKE '%' || ? || '%' COLLATE NOCASE
        |        ORDER BY capturedAtMillis DESC
        |        
        """.trimMargin(), onBindStatement = {
      var _argIndex: Int = 1
      it.bindText(_argIndex, query)
      _argIndex = 2
      it.bindText(_argIndex, query)
      _argIndex = 3
      it.bindText(_argIndex, query)
      _argIndex = 4
      it.bindText(_argIndex, query)
      _argIndex = 5
      it.bindText(_argIndex, query)
      _argIndex = 6
      it.bindText(_argIndex, query)
      _argIndex = 7
      it.bindText(_argIndex, query)
    })
    // The paging source adds LIMIT and OFFSET to the raw query for each page it loads. It becomes
    // invalid when the named table changes, so the pager reloads.
    return object : LimitOffsetPagingSource<DebugNotificationEntity>(_rawQuery, 
    this.__db, "debug_notification_logs") {
      // limitOffsetQuery is the search query with paging clauses added. Its binding function
      // replays the search-text bindings, and this must happen before the first step.
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<DebugNotificationEntity> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfSourcePackage: Int = getColumnIndexOrThrow(_stmt, "sourcePackage")
          val _columnIndexOfSourceApp: Int = getColumnIndexOrThrow(_stmt, "sourceApp")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
          val _columnIndexOfPostedAtMillis: Int = getColumnIndexOrThrow(_stmt, "postedAtMillis")
          val _columnIndexOfCapturedAtMillis: Int = getColumnIndexOrThrow(_stmt, "capturedAtMillis")
          val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
          val _result: MutableList<DebugNotificationEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: DebugNotificationEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpSourcePackage: String
            _tmpSourcePackage = _stmt.getText(_columnIndexOfSourcePackage)
            val _tmpSourceApp: String
            _tmpSourceApp = _stmt.getText(_columnIndexOfSourceApp)
            val _tmpTitle: String
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            val _tmpText: String
            _tmpText = _stmt.getText(_columnIndexOfText)
            val _tmpBigText: String
            _tmpBigText = _stmt.getText(_columnIndexOfBigText)
            val _tmpPostedAtMillis: Long
            _tmpPostedAtMillis = _stmt.getLong(_columnIndexOfPostedAtMillis)
            val _tmpCapturedAtMillis: Long
            _tmpCapturedAtMillis = _stmt.getLong(_columnIndexOfCapturedAtMillis)
            val _tmpPayloadJson: String
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
            _item = DebugNotificationEntity(_tmpId,_tmpSourcePackage,_tmpSourceApp,_tmpTitle,_tmpText,_tmpBigText,_tmpPostedAtMillis,_tmpCapturedAtMillis,_tmpPayloadJson)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    }
  }

  /**
   * Removes every row inside a write transaction. Because the table changes, the observeRecent
   * flow emits again and paging sources built on the table are invalidated.
   */
  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM debug_notification_logs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to a Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
