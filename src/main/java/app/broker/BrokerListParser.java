/*
 * Builds Broker objects from broker list XML through the callbacks of BaseXmlParser. A Broker
 * start tag opens current, CompanyName and Banner start tags set currentKey, element text is
 * stored into current, and a Broker end tag appends current to brokers. The started flag is set
 * here by the closing BrokerList tag; BrokerCache checks it to accept a document.
 */
package app.broker;

import android.support.v4.media.SharedHelpers;

import app.util.BaseXmlParser;

import java.util.ArrayList;
import java.util.HashMap;

public class BrokerListParser extends BaseXmlParser {
    public final ArrayList<Broker> brokers;
    public Broker current;
    public String currentKey;

    public BrokerListParser() {
        current = null;
        currentKey = null;
        brokers = new ArrayList<Broker>();
    }

    @Override
    public void onText(String tagName, String text) {
        // Text outside an open Broker, or null text, is ignored.
        if ((current == null) || (text == null)) {
            return;
        }

        switch (tagName) {
            case "CompanyName":
                // CompanyName and Banner text is stored only under the id of its own element;
                // without an id it is dropped. A repeated id overwrites the earlier value.
                if (SharedHelpers.isEmpty(currentKey)) {
                    return;
                }
                current.names.put(currentKey, text);
                break;
            case "Banner":
                if (SharedHelpers.isEmpty(currentKey)) {
                    return;
                }
                current.banners.put(currentKey, text);
                break;
            case "G2SFURL":
                current.g2sfUrl = text;
                break;
            case "Icon":
                current.icon = text;
                break;
        }
    }

    @Override
    public void onStartTag(String tagName, HashMap attri) {
        switch (tagName) {
            case "Broker":
                String brokerName = getString(attri, "id", null);
                String enabledString = getAttribute(attri, "id");
                boolean enabled = true;

                if (!SharedHelpers.isEmpty(enabledString)) {
                    // Missing or empty attribute text keeps enabled true; otherwise only Y,
                    // ignoring case and surrounding spaces, enables. For example, " y " gives true
                    // and "N" gives false.
                    enabled = enabledString.trim().equalsIgnoreCase("Y");
                }

                // A Broker tag without a usable name creates no object, and current is not
                // replaced.
                if (!SharedHelpers.isEmpty(brokerName)) {
                    Broker broker = new Broker(brokerName);
                    broker.enabled = enabled;
                    current = broker;
                }
                break;
            case "CompanyName":
            case "Banner":
                currentKey = getString(attri, "id", null);
                break;
        }
    }

    @Override
    public void onEndTag(String tagName) {
        switch (tagName) {
            case "Broker":
                // Clearing current stops later text from landing on a broker that is already in
                // the list.
                if (current != null) {
                    brokers.add(current);
                    current = null;
                }
                break;
            case "CompanyName":
            case "Banner":
                // Clearing the key stops later text from being filed under a stale id.
                currentKey = null;
                break;
            case "BrokerList":
                started = true;
                break;
        }
    }
}
