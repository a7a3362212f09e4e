/*
 * Lets reporting code name breadcrumb types under its own name.
 */
package reporting

typealias ReportTrigger = breadcrumbs.BreadcrumbType
