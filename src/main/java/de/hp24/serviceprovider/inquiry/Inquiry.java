/*
 * A plain Jackson bean with one String field per inquiry value, each read and written only through
 * its getter and setter. Unknown JSON keys are skipped on reading. Jackson derives the JSON keys
 * from the accessor names, so renaming a field or accessor changes the wire format as well as the
 * form binding.
 */
package de.hp24.serviceprovider.inquiry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of an inquiry to a provider. The form fields are declared here because SimpleTextWatcher binds
 * them by name; userId is the user's e-mail address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Inquiry {
  private String uuid;
  private String serviceProviderId;
  private String weddianFolderId;
  private String userId;
  private String name;
  private String phone;
  /**
   * The wedding date is kept as free text, so no parsing or format check happens here, and
   * whatever string is set is sent unchanged.
   */
  private String weddingDate;
  /**
   * This field shares the class name, and its JSON key is "inquiry".
   */
  private String inquiry;

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getServiceProviderId() {
    return serviceProviderId;
  }

  public void setServiceProviderId(String serviceProviderId) {
    this.serviceProviderId = serviceProviderId;
  }

  public String getWeddianFolderId() {
    return weddianFolderId;
  }

  public void setWeddianFolderId(String weddianFolderId) {
    this.weddianFolderId = weddianFolderId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getWeddingDate() {
    return weddingDate;
  }

  public void setWeddingDate(String weddingDate) {
    this.weddingDate = weddingDate;
  }

  public String getInquiry() {
    return inquiry;
  }

  public void setInquiry(String inquiry) {
    this.inquiry = inquiry;
  }
}
