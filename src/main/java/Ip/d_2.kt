package Ip

/**
 * Marker that the billing binding puts on its receipt overload; it carries no values.
 */
annotation class d_2
