/*
 * Describes one purpose: only id and name are required, while description defaults to null and
 * illustrations to an empty list.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Purpose(
  val id: Int,
  val name: String,
  val description: String? = null,
  val illustrations: List<String> = emptyList()
)
