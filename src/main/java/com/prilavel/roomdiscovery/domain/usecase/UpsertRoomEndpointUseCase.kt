/*
 * Use case that forwards an endpoint to the repository's upsert from a coroutine. It adds no
 * checks or changes of its own.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class UpsertRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    suspend fun upsertRoomEndpoint(endpoint: RoomEndpoint) {
        roomListRepository.upsert(endpoint)
    }
}
