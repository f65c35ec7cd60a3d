package com.brirara.message.testchatactivity.https;
