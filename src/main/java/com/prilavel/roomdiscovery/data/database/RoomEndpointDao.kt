/*
 * Declares Room queries and writes for the list_room_endpoints table, plus default methods that
 * group them into transactions. The *WithTransaction wrappers catch any exception from their write
 * and return false instead of throwing. List queries return Flows that emit again whenever the
 * table changes.
 */
package com.prilavel.roomdiscovery.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RoomEndpointDao {
    @Query("DELETE FROM list_room_endpoints WHERE service_name = :serviceName")
    fun deleteByServiceName(serviceName: String)

    @Transaction
    fun deleteByServiceNameWithTransaction(serviceName: String): Boolean {
        return try {
            deleteByServiceName(serviceName)
            true
        } catch (e: Exception) {
            false
        }
    }

    @Query("SELECT * FROM list_room_endpoints")
    fun getRoomEndpointList(): Flow<List<RoomEndpointDbModel>>


    /**
     * Matches query as a substring of name or url and sorts by name; an empty query gives "%%" and
     * so matches every row.
     */
    @Query("SELECT * FROM list_room_endpoints WHERE name LIKE '%' || :query || '%' OR url LIKE '%' || :query || '%' ORDER BY name ASC")
    fun search(query: String): Flow<List<RoomEndpointDbModel>>
    /**
     * The only declared key is uid, so REPLACE deletes and reinserts the row holding the same uid,
     * and a uid of 0 makes Room generate a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(roomEndpointDbModel: RoomEndpointDbModel)

    @Delete
    fun delete(roomEndpointDbModel: RoomEndpointDbModel)

    @Update
    fun update(roomEndpointDbModel: RoomEndpointDbModel)

    @Query("DELETE FROM list_room_endpoints")
    fun deleteAll()
    @Transaction
    fun deleteAllWithTransaction(): Boolean {
        return try {
            deleteAll()
            true
        }catch (e:Exception){
            false
        }
    }
    @Query("SELECT * FROM list_room_endpoints WHERE uid =:id")
    fun getItemById(id: Long): LiveData<RoomEndpointDbModel>

    @Transaction
    suspend fun addItemWithTransaction(roomEndpointDbModel: RoomEndpointDbModel): Boolean {
        return try {
            add(roomEndpointDbModel)
            true
        }catch (e:Exception){
            false
        }
    }

    @Transaction
    fun deleteItemWithTransaction(roomEndpointDbModel: RoomEndpointDbModel): Boolean {
        return try {
            delete(roomEndpointDbModel)
            true
        } catch (e: Exception) {
            false
        }
    }
    /**
     * url has no unique constraint, so LIMIT 1 returns just one of possibly several matching rows.
     */
    @Query("SELECT * FROM list_room_endpoints WHERE url = :url LIMIT 1")
    fun findByUrl(url: String): RoomEndpointDbModel?

    @Transaction
    suspend fun upsertRoom(room: RoomEndpointDbModel): RoomEndpointDbModel {
        // Rows are matched by url, not uid, so a caller's uid plays no part in choosing between
        // update and insert.
        val existing = findByUrl(room.url)
        return if (existing != null) {
            // The copy keeps the stored row's uid, timestamp, favicon, pinned and addedByUser, and
            // overwrites only name, controller and serviceName.
            val updated = existing.copy(
                name = room.name,
                controller = room.controller,
                serviceName = room.serviceName,
            )
            update(updated)
            updated
        } else {
            // add returns nothing, so the returned object is the argument itself and its uid is
            // not the generated key.
            add(room)
            room
        }
    }

}
