/*
 * Reads device signals from the context, the boot-time provider and DeviceInfo, and writes each
 * one into the MaskedSignals builder. Every field takes the same path: read it, turn it into a
 * typed value with the encoding helpers, encode it with the keyed encoder, wrap it with
 * ProtoValue.wrap, then set it. A null or empty reading leaves its field unset, while the time and
 * both boot readings are set on every call. The builder is changed in place and nothing is
 * returned.
 */
package io.bidmachine

import android.content.Context
import android.os.SystemClock
import encoding.arrayValue
import encoding.floatValue
import encoding.longValue
import encoding.stringValue
import io.bidmachine.protobuf.sdk.MaskedSignals
import kotlin.jvm.internal.Lambda
import ads.privacy.KeyedBase64Encoder
import signals.HeadsetSource
import signals.ProtoValue
import systeminfo.DeviceUtils

/** Fills [builder] with device signals, each encoded by [encoder] before it is set. */
class MaskedSignalsFiller(
    private val context: Context,
    private val builder: MaskedSignals.Builder,
    private val encoder: KeyedBase64Encoder,
    private val bootTimeProvider: s0_2,
    private val deviceInfo: DeviceInfo,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        // Unlike the other fields, the language list is encoded as the UTF-8 bytes of
        // arrayValue(...).toString(); an empty list sets nothing.
        DeviceUtils.languages(context)
            .takeIf { it.isNotEmpty() }
            ?.let { langs ->
                builder.setInputlanguage(
                    ProtoValue.wrap(encoder.encode(arrayValue(langs).toString().toByteArray(Charsets.UTF_8))),
                )
            }

        // Battery level, brightness and later the volume are converted to Float before encoding.
        DeviceUtils.batteryLevel(context)?.also { level ->
            builder.setBatterylevel(
                ProtoValue.wrap(encoder.encode(floatValue(level.toFloat()))),
            )
        }

        // Blank names, even whitespace-only ones, are skipped, which is a stricter test than the
        // isNotEmpty used for CPU, GPU and carrier strings.
        DeviceUtils.deviceName(context)?.also { name ->
            if (name.isNotBlank()) {
                builder.setDevicename(
                    ProtoValue.wrap(encoder.encode(stringValue(name))),
                )
            }
        }

        DeviceUtils.screenBrightness(context)?.also { brightness ->
            builder.setScreenbright(
                ProtoValue.wrap(encoder.encode(floatValue(brightness.toFloat()))),
            )
        }

        builder.setTime(ProtoValue.wrap(encoder.encode(longValue(System.currentTimeMillis()))))
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so this is an
        // uptime rather than a boot timestamp.
        builder.setLastbootup(
            ProtoValue.wrap(encoder.encode(longValue(SystemClock.elapsedRealtime()))),
        )
        builder.setLastbootupV2(
            ProtoValue.wrap(encoder.encode(longValue(bootTimeProvider.f(context)))),
        )

        // A null or empty headset list leaves the field unset; with several headsets only the
        // first name is sent.
        HeadsetSource.connectedHeadsets(context)
            ?.takeIf { it.isNotEmpty() }
            ?.firstOrNull()
            ?.also { deviceName ->
                builder.setHeadsetname(
                    ProtoValue.wrap(encoder.encode(stringValue(deviceName))),
                )
            }

        // Disk and memory figures are widened with toLong so each one is encoded as a long value.
        deviceInfo.availableDiskSpaceInMB?.also { availableDisk ->
            builder.setDiskspace(
                ProtoValue.wrap(encoder.encode(longValue(availableDisk.toLong()))),
            )
        }

        deviceInfo.totalDiskSpaceInMB?.also { totalDisk ->
            builder.setTotaldisk(
                ProtoValue.wrap(encoder.encode(longValue(totalDisk.toLong()))),
            )
        }

        deviceInfo.ram.totalMemBytes?.also { totalMem ->
            builder.setTotalmem(
                ProtoValue.wrap(encoder.encode(longValue(totalMem.toLong()))),
            )
        }

        deviceInfo.ram.freeMemBytes?.also { freeMem ->
            builder.setFreemem(
                ProtoValue.wrap(encoder.encode(longValue(freeMem.toLong()))),
            )
        }

        deviceInfo.cpu.name?.takeIf { it.isNotEmpty() }?.also { cpuName ->
            builder.setCpuname(
                ProtoValue.wrap(encoder.encode(stringValue(cpuName))),
            )
        }

        deviceInfo.cpu.vendor?.takeIf { it.isNotEmpty() }?.also { cpuVendor ->
            builder.setCpuvendor(
                ProtoValue.wrap(encoder.encode(stringValue(cpuVendor))),
            )
        }

        deviceInfo.gpu.name?.takeIf { it.isNotEmpty() }?.also { gpuName ->
            builder.setGpuname(
                ProtoValue.wrap(encoder.encode(stringValue(gpuName))),
            )
        }

        deviceInfo.gpu.vendor?.takeIf { it.isNotEmpty() }?.also { gpuVendor ->
            builder.setGpuvendor(
                ProtoValue.wrap(encoder.encode(stringValue(gpuVendor))),
            )
        }

        deviceInfo.simCarrier?.takeIf { it.isNotEmpty() }?.also { carrier ->
            builder.setSimCarrier(
                ProtoValue.wrap(encoder.encode(stringValue(carrier))),
            )
        }

        // Volume is read from the audio helper with the context on each call; null leaves the
        // field unset.
        deviceInfo.audio.getVolumeLevel(context)?.also { volume ->
            builder.setVolumeLevel(
                ProtoValue.wrap(encoder.encode(floatValue(volume.toFloat()))),
            )
        }
    }
}
