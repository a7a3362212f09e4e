package Ip

/** Marks a binding overload that only older engine builds call. */
annotation class d_2
