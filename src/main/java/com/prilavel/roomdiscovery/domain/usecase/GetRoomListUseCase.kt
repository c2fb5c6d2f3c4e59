/*
 * Use case that passes on the repository's Flow of endpoint lists untouched. Callers collect it to
 * receive each emitted list.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

import kotlinx.coroutines.flow.Flow

class GetRoomListUseCase(private val roomListRepository: RoomListRepository) {

    fun getRoomList(): Flow<List<RoomEndpoint>> {
        return roomListRepository.getRoomEndpointList()
    }
}
