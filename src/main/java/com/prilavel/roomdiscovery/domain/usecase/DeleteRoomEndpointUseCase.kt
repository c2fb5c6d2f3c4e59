/*
 * Use case that forwards one endpoint to the repository's delete unchanged. Being suspend, it must
 * run inside a coroutine.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class DeleteRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    suspend fun deleteRoomEndpoint(endpoint: RoomEndpoint) {
        roomListRepository.delete(endpoint)
    }
}
