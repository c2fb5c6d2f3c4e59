/*
 * Storage contract for RoomEndpoint records. The full list and search results come as Flows that
 * emit whole lists, and a single item by id comes as LiveData. Every write is a suspend function,
 * so it must be called from a coroutine.
 */
package com.prilavel.roomdiscovery.domain.repository

import androidx.lifecycle.LiveData

import com.prilavel.roomdiscovery.domain.RoomEndpoint

import kotlinx.coroutines.flow.Flow

interface RoomListRepository {

    fun getRoomEndpointList(): Flow<List<RoomEndpoint>>

    fun search(query: String): Flow<List<RoomEndpoint>>

    fun getItemById(id: Long): LiveData<RoomEndpoint>

    suspend fun upsert(roomEndpoint: RoomEndpoint)

    suspend fun delete(roomEndpoint: RoomEndpoint)

    suspend fun deleteAll()

    suspend fun edit(roomEndpoint: RoomEndpoint)

    suspend fun deleteByServiceName(serviceName: String)
}
