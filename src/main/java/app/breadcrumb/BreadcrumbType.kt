/*
 * Gives breadcrumbs.BreadcrumbType a name in this package; it adds no new type.
 */
package app.breadcrumb

typealias BreadcrumbType = breadcrumbs.BreadcrumbType
