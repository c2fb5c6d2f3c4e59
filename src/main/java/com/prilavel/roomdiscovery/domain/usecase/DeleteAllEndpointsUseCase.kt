/*
 * Use case that clears every endpoint by delegating to the repository's deleteAll, from a
 * coroutine.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class DeleteAllEndpointsUseCase(private val roomListRepository: RoomListRepository) {

    suspend fun deleteAllEndpoint() {
        roomListRepository.deleteAll()
    }
}
