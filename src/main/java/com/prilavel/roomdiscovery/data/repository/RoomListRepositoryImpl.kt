/*
 * Implements the endpoint repository over a Room DAO taken from the app database singleton,
 * converting between domain RoomEndpoint objects and database models with a single RoomListMapper.
 * Reads wrap the DAO's Flow or LiveData streams and map each emission to domain objects. Writes
 * map the endpoint to a database model and pass it to a DAO write method. Only upsert announces
 * its outcome, as a sticky EventBus event.
 */
package com.prilavel.roomdiscovery.data.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.prilavel.roomdiscovery.data.database.AppDatabase
import com.prilavel.roomdiscovery.data.database.RoomEndpointDao
import com.prilavel.roomdiscovery.data.mapper.RoomListMapper
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.events.EventEndpointAdded
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.greenrobot.eventbus.EventBus

class RoomListRepositoryImpl(application: Application) : RoomListRepository {

    private val roomEndpointDao = AppDatabase.getInstance(application).roomEndpointDao()
    private val mapper = RoomListMapper()

    override fun getRoomEndpointList(): Flow<List<RoomEndpoint>> {
        // The whole list is re-mapped on every DAO emission, so collectors receive a fresh domain
        // list each time the DAO stream emits.
        return roomEndpointDao.getRoomEndpointList().map { mapper.mapListDbModelToListEntity(it) }
    }

    override suspend fun edit(roomEndpoint: RoomEndpoint) {
        val roomEndpointDbModel = mapper.mapEntityToDbModel(roomEndpoint)
        // The DAO result is only logged; callers of edit get nothing back.
        val result = roomEndpointDao.addItemWithTransaction(roomEndpointDbModel)
        Log.d(TAG, "EDIT $result")
    }

    override suspend fun delete(roomEndpoint: RoomEndpoint) {
        val result = roomEndpointDao.deleteItemWithTransaction(mapper.mapEntityToDbModel(roomEndpoint))
        Log.d(TAG, "DELETE $result")
    }

    override suspend fun upsert(roomEndpoint: RoomEndpoint) {
        val roomEndpointDbModel = mapper.mapEntityToDbModel(roomEndpoint)
        val result = roomEndpointDao.upsertRoom(roomEndpointDbModel)
        // A sticky post keeps the last EventEndpointAdded so later subscribers still receive it;
        // the event carries the row returned by the DAO, not the endpoint passed in.
        EventBus.getDefault().postSticky(EventEndpointAdded(mapper.mapDbModelToEntity(result)))
    }

    override suspend fun deleteAll() {
        roomEndpointDao.deleteAllWithTransaction()
    }

    override suspend fun deleteByServiceName(serviceName: String) {
        roomEndpointDao.deleteByServiceNameWithTransaction(serviceName)
    }

    override fun getItemById(id: Long): LiveData<RoomEndpoint> {
        // MediatorLiveData wraps the DAO LiveData so each emitted row can be mapped to a domain
        // object before observers see it.
        val result = MediatorLiveData<RoomEndpoint>()
        val rawResult = roomEndpointDao.getItemById(id)
        result.addSource(rawResult) {
            // A deleted row emits null: the last endpoint is kept
            it?.let { result.value = mapper.mapDbModelToEntity(it) }
        }
        return result
    }

    override fun search(query: String): Flow<List<RoomEndpoint>> {
        // The query string reaches the DAO unchanged; no trimming or wildcards are added here.
        return roomEndpointDao.search(query).map { mapper.mapListDbModelToListEntity(it) }
    }

    companion object {
        private const val TAG = "RoomListRepository"
    }
}
