package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class AddRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    /**
     * Passes both nullable arguments to the repository unchanged. Null handling is left to the
     * repository.
     */
    suspend fun addRoomEndpoint(
        allEndpoints: Collection<RoomEndpoint>?,
        endpoint: RoomEndpoint?
    ) {
        roomListRepository.add(allEndpoints, endpoint)
    }
}
