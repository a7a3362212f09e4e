package io.bidmachine

import app.rtb.RtbContextFactory
import inventory.navidad.taskexecutor.TaskExecutorService

/** The in-house renderer's creative loader, with its RTB context and executor. */
class k0_2(val contextFactory: RtbContextFactory, val taskExecutorService: TaskExecutorService)
