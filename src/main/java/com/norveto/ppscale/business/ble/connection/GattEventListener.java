/*
 * Callbacks for the characteristics found in a device's GATT profile, sorted by role: notify,
 * writable, three OTA responses, and the software-revision and battery reads; each callback
 * receives a service and characteristic UUID.
 */
package com.norveto.ppscale.business.ble.connection;

import java.util.UUID;

public interface GattEventListener {
  // 特征发现完成
  void onCharacteristicFound(UUID service, UUID character);
  // 通知特征就绪
  void onNotifyReady(UUID serviceUuid, UUID characterUuid);
  // 可写特征发现
  void onWritableFound(UUID serviceUuid, UUID characterUuid);
  // OTA 相关响应
  void onOtaResponse1(UUID service, UUID character);
  void onOtaResponse2(UUID service, UUID character);
  void onOtaResponse3(UUID service, UUID character);
  // 设备操作
  void readSoftwareRevision(UUID service, UUID character);
  void readBattery(UUID service, UUID character);
}
