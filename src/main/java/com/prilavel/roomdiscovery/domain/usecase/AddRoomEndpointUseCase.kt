package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class AddRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    /**
     * Stores the endpoint through the repository's upsert, which keeps one row per url, so
     * allEndpoints is not needed for that. A null endpoint adds nothing.
     */
    suspend fun addRoomEndpoint(
        allEndpoints: Collection<RoomEndpoint>?,
        endpoint: RoomEndpoint?
    ) {
        endpoint?.let { roomListRepository.upsert(it) }
    }
}
