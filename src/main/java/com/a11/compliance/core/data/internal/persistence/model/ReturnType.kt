package com.a11.compliance.core.data.internal.persistence.model

/** How a preference collector page ended. */
enum class ReturnType { SUCCESS, FAIL, BREAK }
