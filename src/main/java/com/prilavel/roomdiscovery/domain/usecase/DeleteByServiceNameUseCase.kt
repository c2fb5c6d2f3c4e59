/*
 * Gives callers one suspending action that removes the repository's entries for a service name; it
 * holds no state of its own.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class DeleteByServiceNameUseCase(private val roomListRepository: RoomListRepository) {

    /**
     * Passes the name to deleteByServiceName; any matching happens in the repository.
     */
    suspend fun deleteByServiceName(serviceName: String) {
        roomListRepository.deleteByServiceName(serviceName)
    }
}
