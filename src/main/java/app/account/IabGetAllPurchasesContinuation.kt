/*
 * Blocks the calling thread until getAllPurchases returns its list.
 */
package app.account

import kotlinx.coroutines.runBlocking

internal fun IabHelperWrapper.getAllPurchasesBlocking() = runBlocking { getAllPurchases() }
