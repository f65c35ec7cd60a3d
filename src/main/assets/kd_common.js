// Helpers shared by the course, lecture and topic pages: the app passes JSON text, the page calls the "app" bridge.
function parse(s) { if (!s || s === '0') return null; try { return JSON.parse(s); } catch (e) { return null; } }
function esc(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
function $(id) { return document.getElementById(id); }
function ownerLine(o) { return o ? '<a href="#" onclick="app.didSelectedUser(' + o.UserId + ',1);return false">' + esc(o.NickName) + '</a> ' + esc(o.Grade) + ' ' + esc(o.Subject) : ''; }
function renderComments(c) {
	var list = parse(c), h = '';
	if (list && list.items) for (var i = 0; i < list.items.length; i++) h += '<li><b>' + esc(list.items[i].nickName) + '</b>: ' + esc(list.items[i].content) + '</li>';
	$('comments').innerHTML = h || '<li>暂无评论</li>';
}
// Lists the topic's nodes; practice numbers count the question nodes from 1. numberOnly: the bridge takes the number alone.
function renderContent(topic, locked, numberOnly) {
	var h = '', n = 0, nodes = topic.content || [];
	for (var i = 0; i < nodes.length; i++) {
		var node = nodes[i];
		if (node.nodeType == 4) {
			n++;
			if (locked) { h += '<p class="lock">练习' + n + ' (报名后可做)</p>'; continue; }
			h += '<p id="unread_t' + node.questionId + '" class="q" onclick="app.onClickPractise(\'' + n + (numberOnly ? '' : '\',\'' + node.questionId) + '\')">练习' + n + '</p>';
		} else if (node.nodeType == 5) {
			locked = true;
			h += '<div class="pay">' + (node.body || '') + '</div>';
		} else {
			h += '<div>' + (node.body || '') + '</div>';
		}
	}
	$('content').innerHTML = h;
}
function mark(sel, text) { var e = document.querySelector(sel); if (e) e.innerHTML += ' <span class="mark">' + text + '</span>'; }
function ShowStudentCorrect(sel, tag, cls, avatar, dianping) { mark(sel, (tag == '1' ? '✓' : '✗') + (dianping == '1' ? ' 老师已点评' : '')); }
function unreadShowStudent(sel, tag, avatar, dianping) { mark(sel, (tag == '1' ? '✓' : '✗') + (dianping == '1' ? ' 新点评' : '')); }
function unreadShowTeacher(x) { var e = $('unread'); if (e) e.style.display = x ? 'inline' : 'none'; }
function unreadTeacher(x) { var e = $('unread'); if (e) e.style.display = 'none'; }
