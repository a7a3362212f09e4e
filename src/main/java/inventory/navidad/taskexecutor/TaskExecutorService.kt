package inventory.navidad.taskexecutor

/** The mediation's executor, as the navidad core declares it. */
typealias TaskExecutorService = com.ixtenix.inventory.navidad.core.common.TaskExecutorService
