package com.elvono.web.platform.safe.redirect;

import com.elvono.web.platform.basic.IPojo;
import com.elvono.web.platform.i18n.LocaleToolkit;

import javax.servlet.http.HttpServletRequest;

/**
 * The Class Redirect.
 */
public class Redirect implements IPojo {
  
  /** The id. */
  private int id;
  
  /** The source_url. */
  private String source_url;
  
  /** The target_url. */
  private String target_url;
  
  /** The status. */
  private int status;

  /**
   * Gets the id.
   *
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * Sets the id.
   *
   * @param id the id to set
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Gets the source_url.
   *
   * @return the source_url
   */
  public String getSource_url() {
    return source_url;
  }

  /**
   * Sets the source_url.
   *
   * @param source_url the source_url to set
   */
  public void setSource_url(String source_url) {
    this.source_url = source_url;
  }

  /**
   * Gets the target_url.
   *
   * @return the target_url
   */
  public String getTarget_url() {
    return target_url;
  }

  /**
   * Sets the target_url.
   *
   * @param target_url the target_url to set
   */
  public void setTarget_url(String target_url) {
    this.target_url = target_url;
  }

  /**
   * Gets the status.
   *
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * Gets the redirect status.
   *
   * @param request the request
   * @return the redirect status
   */
  public String getRedirectStatus(HttpServletRequest request) {
    // Status 0, the closed value, shows the first localized label. Any other status, not only 1,
    // shows the second.
    return status == 0 ? LocaleToolkit.getLocaleString(request,
        "com.elvono.web.platform.safe.redirect.Redirect_info_1") : LocaleToolkit
        .getLocaleString(request,
            "com.elvono.web.platform.safe.redirect.Redirect_info_2");
  }

  /**
   * Sets the status.
   *
   * @param status the status to set
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.basic.IPojo#validate(int)
   */
  @Override
  public boolean validate(int type) {

    // Accepts every type, so nothing in this object is checked before it is saved or updated.
    return true;
  }

  /* (non-Javadoc)
   * @see com.elvono.web.platform.basic.IPojo#getObjectId()
   */
  @Override
  public int getObjectId() {

    // The persistence identity is the id field itself, so setId also changes the object id.
    return id;
  }

}
