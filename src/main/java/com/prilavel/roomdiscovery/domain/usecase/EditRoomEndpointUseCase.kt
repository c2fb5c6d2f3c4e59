/*
 * Use case that hands an endpoint to the repository's edit and adds no logic of its own. Call it
 * from a coroutine.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class EditRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    suspend fun editRoomEndpoint(endpoint: RoomEndpoint) {
        roomListRepository.edit(endpoint)
    }
}
