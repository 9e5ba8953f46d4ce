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

import io.github.bravatro.qrishook.domain.DeliveryStatus

import javax.`annotation`.processing.Generated

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  private val __db: RoomDatabase

  private val __appTypeConverters: AppTypeConverters = AppTypeConverters()

  private val __insertAdapterOfEventEntity: EntityInsertAdapter<EventEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfEventEntity = object : EntityInsertAdapter<EventEntity>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `qris_events` (`eventId`,`fingerprint`,`type`,`merchantId`,`sourcePackage`,`sourceApp`,`title`,`text`,`bigText`,`amount`,`currency`,`senderName`,`paymentSource`,`receivedAt`,`status`,`attempts`,`lastError`,`lastResponseCode`,`lastResponseMessage`,`lastResponseBody`,`lastWebhookAttemptAtMillis`,`createdAtMillis`,`updatedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EventEntity) {
        statement.bindText(1, entity.eventId)
        statement.bindText(2, entity.fingerprint)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.merchantId)
        statement.bindText(5, entity.sourcePackage)
        statement.bindText(6, entity.sourceApp)
        statement.bindText(7, entity.title)
        statement.bindText(8, entity.text)
        statement.bindText(9, entity.bigText)
        statement.bindLong(10, entity.amount)
        statement.bindText(11, entity.currency)
        val _tmpsenderName: String? = entity.senderName
        if (_tmpsenderName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpsenderName)
        }
        val _tmppaymentSource: String? = entity.paymentSource
        if (_tmppaymentSource == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmppaymentSource)
        }
        statement.bindText(14, entity.receivedAt)
        statement.bindText(15, __appTypeConverters.deliveryStatusToString(entity.status))
        statement.bindLong(16, entity.attempts.toLong())
        statement.bindText(17, entity.lastError)
        val _tmplastResponseCode: Int? = entity.lastResponseCode
        if (_tmplastResponseCode == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmplastResponseCode.toLong())
        }
        statement.bindText(19, entity.lastResponseMessage)
        statement.bindText(20, entity.lastResponseBody)
        val _tmplastWebhookAttemptAtMillis: Long? = entity.lastWebhookAttemptAtMillis
        if (_tmplastWebhookAttemptAtMillis == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmplastWebhookAttemptAtMillis)
        }
        statement.bindLong(22, entity.createdAtMillis)
        statement.bindLong(23, entity.updatedAtMillis)
      }
    }
  }

  public override suspend fun insert(event: EventEntity): Long = performSuspending(__db, false, true) { _connection ->
    return@performSuspending __insertAdapterOfEventEntity.insertAndReturnId(_connection, event)
  }

  public override suspend fun existsByFingerprint(fingerprint: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM qris_events WHERE fingerprint = ? AND fingerprint != '')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fingerprint)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeRecent(limit: Int): Flow<List<EventEntity>> {
    val _sql: String = "SELECT * FROM qris_events ORDER BY createdAtMillis DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("qris_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
        val _columnIndexOfFingerprint: Int = getColumnIndexOrThrow(_stmt, "fingerprint")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMerchantId: Int = getColumnIndexOrThrow(_stmt, "merchantId")
        val _columnIndexOfSourcePackage: Int = getColumnIndexOrThrow(_stmt, "sourcePackage")
        val _columnIndexOfSourceApp: Int = getColumnIndexOrThrow(_stmt, "sourceApp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfPaymentSource: Int = getColumnIndexOrThrow(_stmt, "paymentSource")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastResponseCode: Int = getColumnIndexOrThrow(_stmt, "lastResponseCode")
        val _columnIndexOfLastResponseMessage: Int = getColumnIndexOrThrow(_stmt, "lastResponseMessage")
        val _columnIndexOfLastResponseBody: Int = getColumnIndexOrThrow(_stmt, "lastResponseBody")
        val _columnIndexOfLastWebhookAttemptAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastWebhookAttemptAtMillis")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: MutableList<EventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EventEntity
          val _tmpEventId: String
          _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          val _tmpFingerprint: String
          _tmpFingerprint = _stmt.getText(_columnIndexOfFingerprint)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMerchantId: String
          _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId)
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
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpPaymentSource: String?
          if (_stmt.isNull(_columnIndexOfPaymentSource)) {
            _tmpPaymentSource = null
          } else {
            _tmpPaymentSource = _stmt.getText(_columnIndexOfPaymentSource)
          }
          val _tmpReceivedAt: String
          _tmpReceivedAt = _stmt.getText(_columnIndexOfReceivedAt)
          val _tmpStatus: DeliveryStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __appTypeConverters.stringToDeliveryStatus(_tmp)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpLastError: String
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          val _tmpLastResponseCode: Int?
          if (_stmt.isNull(_columnIndexOfLastResponseCode)) {
            _tmpLastResponseCode = null
          } else {
            _tmpLastResponseCode = _stmt.getLong(_columnIndexOfLastResponseCode).toInt()
          }
          val _tmpLastResponseMessage: String
          _tmpLastResponseMessage = _stmt.getText(_columnIndexOfLastResponseMessage)
          val _tmpLastResponseBody: String
          _tmpLastResponseBody = _stmt.getText(_columnIndexOfLastResponseBody)
          val _tmpLastWebhookAttemptAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWebhookAttemptAtMillis)) {
            _tmpLastWebhookAttemptAtMillis = null
          } else {
            _tmpLastWebhookAttemptAtMillis = _stmt.getLong(_columnIndexOfLastWebhookAttemptAtMillis)
          }
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _item = EventEntity(_tmpEventId,_tmpFingerprint,_tmpType,_tmpMerchantId,_tmpSourcePackage,_tmpSourceApp,_tmpTitle,_tmpText,_tmpBigText,_tmpAmount,_tmpCurrency,_tmpSenderName,_tmpPaymentSource,_tmpReceivedAt,_tmpStatus,_tmpAttempts,_tmpLastError,_tmpLastResponseCode,_tmpLastResponseMessage,_tmpLastResponseBody,_tmpLastWebhookAttemptAtMillis,_tmpCreatedAtMillis,_tmpUpdatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun pagingSource(query: String): PagingSource<Int, EventEntity> {
    val _rawQuery: RoomRawQuery = RoomRawQuery("""
        SELECT * FROM qris_events
        WHERE ? = ''
            OR sourceApp LIKE '%' || ? || '%' COLLATE NOCASE
            OR sourcePackage LIKE '%' || ? || '%' COLLATE NOCASE
            OR merchantId LIKE '%' || ? || '%' COLLATE NOCASE
            OR title LIKE '%' || ? || '%' COLLATE NOCASE
            OR text LIKE '%' || ? || '%' COLLATE NOCASE
            OR bigText LIKE '%' || ? || '%' COLLATE NOCASE
            OR senderName LIKE '%' || ? || '%' COLLATE NOCASE
            OR paymentSource LIKE '%' || ? || '%' COLLATE NOCASE
            OR status LIKE '%' || ? || '%' COLLATE NOCASE
            OR CAST(amount AS TEXT) LIKE '%' || ? || '%'
        ORDER BY createdAtMillis DESC
        """.trimIndent(), onBindStatement = {
      // The same search term fills every placeholder of the query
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
      _argIndex = 8
      it.bindText(_argIndex, query)
      _argIndex = 9
      it.bindText(_argIndex, query)
      _argIndex = 10
      it.bindText(_argIndex, query)
      _argIndex = 11
      it.bindText(_argIndex, query)
    })
    return object : LimitOffsetPagingSource<EventEntity>(_rawQuery, __db, "qris_events") {
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<EventEntity> {
        val _sql: String = limitOffsetQuery.sql
        return performSuspending(__db, true, false) { _connection ->
          val _stmt: SQLiteStatement = _connection.prepare(_sql)
          limitOffsetQuery.getBindingFunction().invoke(_stmt)
          try {
            val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
            val _columnIndexOfFingerprint: Int = getColumnIndexOrThrow(_stmt, "fingerprint")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfMerchantId: Int = getColumnIndexOrThrow(_stmt, "merchantId")
            val _columnIndexOfSourcePackage: Int = getColumnIndexOrThrow(_stmt, "sourcePackage")
            val _columnIndexOfSourceApp: Int = getColumnIndexOrThrow(_stmt, "sourceApp")
            val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
            val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
            val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
            val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
            val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
            val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
            val _columnIndexOfPaymentSource: Int = getColumnIndexOrThrow(_stmt, "paymentSource")
            val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
            val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
            val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
            val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
            val _columnIndexOfLastResponseCode: Int = getColumnIndexOrThrow(_stmt, "lastResponseCode")
            val _columnIndexOfLastResponseMessage: Int = getColumnIndexOrThrow(_stmt, "lastResponseMessage")
            val _columnIndexOfLastResponseBody: Int = getColumnIndexOrThrow(_stmt, "lastResponseBody")
            val _columnIndexOfLastWebhookAttemptAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastWebhookAttemptAtMillis")
            val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
            val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
            val _result: MutableList<EventEntity> = mutableListOf()
            while (_stmt.step()) {
              val _item: EventEntity
              val _tmpEventId: String
              _tmpEventId = _stmt.getText(_columnIndexOfEventId)
              val _tmpFingerprint: String
              _tmpFingerprint = _stmt.getText(_columnIndexOfFingerprint)
              val _tmpType: String
              _tmpType = _stmt.getText(_columnIndexOfType)
              val _tmpMerchantId: String
              _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId)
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
              val _tmpAmount: Long
              _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
              val _tmpCurrency: String
              _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
              val _tmpSenderName: String?
              if (_stmt.isNull(_columnIndexOfSenderName)) {
                _tmpSenderName = null
              } else {
                _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
              }
              val _tmpPaymentSource: String?
              if (_stmt.isNull(_columnIndexOfPaymentSource)) {
                _tmpPaymentSource = null
              } else {
                _tmpPaymentSource = _stmt.getText(_columnIndexOfPaymentSource)
              }
              val _tmpReceivedAt: String
              _tmpReceivedAt = _stmt.getText(_columnIndexOfReceivedAt)
              val _tmpStatus: DeliveryStatus
              val _tmp: String
              _tmp = _stmt.getText(_columnIndexOfStatus)
              _tmpStatus = __appTypeConverters.stringToDeliveryStatus(_tmp)
              val _tmpAttempts: Int
              _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
              val _tmpLastError: String
              _tmpLastError = _stmt.getText(_columnIndexOfLastError)
              val _tmpLastResponseCode: Int?
              if (_stmt.isNull(_columnIndexOfLastResponseCode)) {
                _tmpLastResponseCode = null
              } else {
                _tmpLastResponseCode = _stmt.getLong(_columnIndexOfLastResponseCode).toInt()
              }
              val _tmpLastResponseMessage: String
              _tmpLastResponseMessage = _stmt.getText(_columnIndexOfLastResponseMessage)
              val _tmpLastResponseBody: String
              _tmpLastResponseBody = _stmt.getText(_columnIndexOfLastResponseBody)
              val _tmpLastWebhookAttemptAtMillis: Long?
              if (_stmt.isNull(_columnIndexOfLastWebhookAttemptAtMillis)) {
                _tmpLastWebhookAttemptAtMillis = null
              } else {
                _tmpLastWebhookAttemptAtMillis = _stmt.getLong(_columnIndexOfLastWebhookAttemptAtMillis)
              }
              val _tmpCreatedAtMillis: Long
              _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
              val _tmpUpdatedAtMillis: Long
              _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
              _item = EventEntity(_tmpEventId,_tmpFingerprint,_tmpType,_tmpMerchantId,_tmpSourcePackage,_tmpSourceApp,_tmpTitle,_tmpText,_tmpBigText,_tmpAmount,_tmpCurrency,_tmpSenderName,_tmpPaymentSource,_tmpReceivedAt,_tmpStatus,_tmpAttempts,_tmpLastError,_tmpLastResponseCode,_tmpLastResponseMessage,_tmpLastResponseBody,_tmpLastWebhookAttemptAtMillis,_tmpCreatedAtMillis,_tmpUpdatedAtMillis)
              _result.add(_item)
            }
            return@performSuspending _result
          } finally {
            _stmt.close()
          }
        }
      }
    }
  }

  public override suspend fun pending(limit: Int): List<EventEntity> {
    val _sql: String = "SELECT * FROM qris_events WHERE status != 'Sent' ORDER BY createdAtMillis ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
        val _columnIndexOfFingerprint: Int = getColumnIndexOrThrow(_stmt, "fingerprint")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMerchantId: Int = getColumnIndexOrThrow(_stmt, "merchantId")
        val _columnIndexOfSourcePackage: Int = getColumnIndexOrThrow(_stmt, "sourcePackage")
        val _columnIndexOfSourceApp: Int = getColumnIndexOrThrow(_stmt, "sourceApp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfBigText: Int = getColumnIndexOrThrow(_stmt, "bigText")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfPaymentSource: Int = getColumnIndexOrThrow(_stmt, "paymentSource")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfLastResponseCode: Int = getColumnIndexOrThrow(_stmt, "lastResponseCode")
        val _columnIndexOfLastResponseMessage: Int = getColumnIndexOrThrow(_stmt, "lastResponseMessage")
        val _columnIndexOfLastResponseBody: Int = getColumnIndexOrThrow(_stmt, "lastResponseBody")
        val _columnIndexOfLastWebhookAttemptAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastWebhookAttemptAtMillis")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfUpdatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtMillis")
        val _result: MutableList<EventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EventEntity
          val _tmpEventId: String
          _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          val _tmpFingerprint: String
          _tmpFingerprint = _stmt.getText(_columnIndexOfFingerprint)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMerchantId: String
          _tmpMerchantId = _stmt.getText(_columnIndexOfMerchantId)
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
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpSenderName: String?
          if (_stmt.isNull(_columnIndexOfSenderName)) {
            _tmpSenderName = null
          } else {
            _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          }
          val _tmpPaymentSource: String?
          if (_stmt.isNull(_columnIndexOfPaymentSource)) {
            _tmpPaymentSource = null
          } else {
            _tmpPaymentSource = _stmt.getText(_columnIndexOfPaymentSource)
          }
          val _tmpReceivedAt: String
          _tmpReceivedAt = _stmt.getText(_columnIndexOfReceivedAt)
          val _tmpStatus: DeliveryStatus
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __appTypeConverters.stringToDeliveryStatus(_tmp)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpLastError: String
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          val _tmpLastResponseCode: Int?
          if (_stmt.isNull(_columnIndexOfLastResponseCode)) {
            _tmpLastResponseCode = null
          } else {
            _tmpLastResponseCode = _stmt.getLong(_columnIndexOfLastResponseCode).toInt()
          }
          val _tmpLastResponseMessage: String
          _tmpLastResponseMessage = _stmt.getText(_columnIndexOfLastResponseMessage)
          val _tmpLastResponseBody: String
          _tmpLastResponseBody = _stmt.getText(_columnIndexOfLastResponseBody)
          val _tmpLastWebhookAttemptAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWebhookAttemptAtMillis)) {
            _tmpLastWebhookAttemptAtMillis = null
          } else {
            _tmpLastWebhookAttemptAtMillis = _stmt.getLong(_columnIndexOfLastWebhookAttemptAtMillis)
          }
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          val _tmpUpdatedAtMillis: Long
          _tmpUpdatedAtMillis = _stmt.getLong(_columnIndexOfUpdatedAtMillis)
          _item = EventEntity(_tmpEventId,_tmpFingerprint,_tmpType,_tmpMerchantId,_tmpSourcePackage,_tmpSourceApp,_tmpTitle,_tmpText,_tmpBigText,_tmpAmount,_tmpCurrency,_tmpSenderName,_tmpPaymentSource,_tmpReceivedAt,_tmpStatus,_tmpAttempts,_tmpLastError,_tmpLastResponseCode,_tmpLastResponseMessage,_tmpLastResponseBody,_tmpLastWebhookAttemptAtMillis,_tmpCreatedAtMillis,_tmpUpdatedAtMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateStatus(
    eventId: String,
    status: DeliveryStatus,
    lastError: String,
    updatedAtMillis: Long,
  ): Unit {
    val _sql: String = """
        UPDATE qris_events
        SET status = ?,
            lastError = ?,
            updatedAtMillis = ?
        WHERE eventId = ?
        """.trimIndent()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __appTypeConverters.deliveryStatusToString(status))
        _argIndex = 2
        _stmt.bindText(_argIndex, lastError)
        _argIndex = 3
        _stmt.bindLong(_argIndex, updatedAtMillis)
        _argIndex = 4
        _stmt.bindText(_argIndex, eventId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateDeliveryResult(
    eventId: String,
    status: DeliveryStatus,
    lastError: String,
    lastResponseCode: Int?,
    lastResponseMessage: String,
    lastResponseBody: String,
    lastWebhookAttemptAtMillis: Long,
    updatedAtMillis: Long,
  ): Unit {
    val _sql: String = """
        UPDATE qris_events
        SET status = ?,
            attempts = attempts + 1,
            lastError = ?,
            lastResponseCode = ?,
            lastResponseMessage = ?,
            lastResponseBody = ?,
            lastWebhookAttemptAtMillis = ?,
            updatedAtMillis = ?
        WHERE eventId = ?
        """.trimIndent()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __appTypeConverters.deliveryStatusToString(status))
        _argIndex = 2
        _stmt.bindText(_argIndex, lastError)
        _argIndex = 3
        if (lastResponseCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, lastResponseCode.toLong())
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, lastResponseMessage)
        _argIndex = 5
        _stmt.bindText(_argIndex, lastResponseBody)
        _argIndex = 6
        _stmt.bindLong(_argIndex, lastWebhookAttemptAtMillis)
        _argIndex = 7
        _stmt.bindLong(_argIndex, updatedAtMillis)
        _argIndex = 8
        _stmt.bindText(_argIndex, eventId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
