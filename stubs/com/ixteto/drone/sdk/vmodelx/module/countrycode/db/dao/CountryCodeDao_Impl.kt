// Stand-in for the Room implementation of the drone SDK's CountryCodeDao, which the SDK ships generated and the tree lacks.
package com.ixteto.drone.sdk.vmodelx.module.countrycode.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.ixteto.drone.sdk.vmodelx.module.countrycode.entity.CountryFeatureModel

public class CountryCodeDao_Impl(
  private val __db: RoomDatabase,
) : CountryCodeDao {
  private val __insertAdapter = object : EntityInsertAdapter<CountryFeatureModel>() {
    protected override fun createQuery(): String =
        "INSERT INTO `CountryFeatureModel` (`id`,`type`,`properties`,`geometry`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CountryFeatureModel) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.type)
      statement.bindText(3, entity.properties)
      statement.bindText(4, entity.geometry)
    }
  }

  private val __deleteAdapter = object : EntityDeleteOrUpdateAdapter<CountryFeatureModel>() {
    protected override fun createQuery(): String = "DELETE FROM `CountryFeatureModel` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: CountryFeatureModel) {
      statement.bindText(1, entity.id)
    }
  }

  public override fun insertCountryFeature(feature: CountryFeatureModel) {
    performBlocking(__db, false, true) { _connection -> __insertAdapter.insert(_connection, feature) }
  }

  public override fun delete(feature: CountryFeatureModel) {
    performBlocking(__db, false, true) { _connection -> __deleteAdapter.handle(_connection, feature) }
  }

  public override fun delete(obj: List<CountryFeatureModel>) {
    performBlocking(__db, false, true) { _connection -> __deleteAdapter.handleMultiple(_connection, obj) }
  }

  public override fun queryAll(): List<CountryFeatureModel> {
    val _sql: String = "SELECT * FROM CountryFeatureModel"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _id: Int = getColumnIndexOrThrow(_stmt, "id")
        val _type: Int = getColumnIndexOrThrow(_stmt, "type")
        val _properties: Int = getColumnIndexOrThrow(_stmt, "properties")
        val _geometry: Int = getColumnIndexOrThrow(_stmt, "geometry")
        val _result: MutableList<CountryFeatureModel> = mutableListOf()
        while (_stmt.step()) {
          _result.add(CountryFeatureModel(_stmt.getText(_id), _stmt.getText(_type),
              _stmt.getText(_properties), _stmt.getText(_geometry)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
