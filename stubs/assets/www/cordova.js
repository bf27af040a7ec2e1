// Stand-in for Cordova 2.x's page script: cordova.exec calls the app's bridge, which answers through callbackFromNative.
var cordova = {
	callbackId: 0,
	callbacks: {},
	exec: function (success, fail, service, action, args) {
		var id = service + cordova.callbackId++;
		cordova.callbacks[id] = { success: success, fail: fail };
		_cordovaNative.exec(service, action, id, JSON.stringify(args || []));
	},
	callbackFromNative: function (id, ok, status, message, keepCallback) {
		var callback = cordova.callbacks[id];
		if (!callback) return;
		if (!keepCallback) delete cordova.callbacks[id];
		var handler = ok ? callback.success : callback.fail;
		if (handler) handler(message, status);
	}
};
