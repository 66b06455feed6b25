<%@ page contentType="text/html; charset=UTF-8" import="java.util.Arrays,com.hp.ov.activator.inventory.facilities.StringFacility" %>
<%@ taglib uri="/inventory-tags" prefix="inv" %>
<%@ taglib uri="http://displaytag.sf.net" prefix="display" %>
<%!
    /** A row of the example device tables. */
    public static class Device {
        private final String primaryKey, name, type;
        public Device(String primaryKey, String name, String type) {
            this.primaryKey = primaryKey; this.name = name; this.type = type;
        }
        public String getPrimaryKey() { return primaryKey; }
        public String getName() { return name; }
        public String getType() { return type; }
        public String toString() { return name; }
    }
%>
<% request.setAttribute("devices", Arrays.asList(new Device("1", "router", "core"), new Device("2", "switch", "edge"))); %>
<html>
<head>
<title>Inventory tags</title>
<script>
function onClickedRow(rowId) { document.title = "clicked " + rowId; }
function openBranch(name) { document.title = "open " + name; }
</script>
</head>
<body>

<inv:wall width="420">
    <inv:block title="Devices" width="200">two devices</inv:block>
    <inv:space>between</inv:space>
    <inv:block title="Links" width="200" shadow="false">one link</inv:block>
</inv:wall>

<inv:button value="Save" width="60" onclick="save()"/>
<inv:button key="button.refresh" bundle="labels" width="80"/>

<inv:table id="sites" rowsMayBeSelected="true" width="300">
    <inv:header><inv:cell>Site</inv:cell></inv:header>
    <inv:row id="site1" selected="true"><inv:cell>north</inv:cell></inv:row>
    <inv:separator><inv:cell>-</inv:cell></inv:separator>
    <inv:row id="site2"><inv:cell>south</inv:cell></inv:row>
</inv:table>
<inv:table id="links" rowsMayBeSelected="true" width="300">
    <inv:header><inv:cell>Link</inv:cell></inv:header>
    <inv:row id="link1"><inv:cell colspan="1">north-south</inv:cell></inv:row>
</inv:table>

<display:table id="future" name="devices" decorator="com.hp.ov.activator.inventory.taglib.displaytag.decorator.FutureGUITableDecorator">
    <display:column property="name" titleKey="labels:column.name"/>
    <display:column property="type"/>
</display:table>
<display:table id="builder" name="devices" decorator="com.hp.ov.activator.inventory.taglib.displaytag.decorator.InventoryBuilderTableDecorator">
    <display:column property="name"/>
</display:table>
<display:table id="multi" name="devices" decorator="com.hp.ov.activator.inventory.taglib.displaytag.decorator.MultiSelectTableDecorator">
    <display:column property="name"/>
</display:table>

<p id="escaped"><%= StringFacility.replaceAllByHTMLCharacter("&quot;kept&quot; and \"new\" & <b>") %></p>
</body>
</html>
