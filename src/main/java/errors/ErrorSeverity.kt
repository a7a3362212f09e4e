/*
 * Names breadcrumbs.BreadcrumbType as ErrorSeverity; both names mean one type.
 */
package errors

typealias ErrorSeverity = breadcrumbs.BreadcrumbType
