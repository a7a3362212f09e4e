package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** A logger whose tag also names the breadcrumbs that its class reports. */
class BreadcrumbLogger(val tag: String) : Logger by LoggerFactory.getLogger(tag)
