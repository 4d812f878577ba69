package com.syneza.android.util

import android.net.Uri
import android.provider.DocumentsContract

object MediaStoreHelper { fun describeTree(uri: Uri): String = runCatching { DocumentsContract.getTreeDocumentId(uri) }.getOrNull()?.let { id -> id.substringAfter(':').ifBlank { id } } ?: uri.lastPathSegment.orEmpty() }
